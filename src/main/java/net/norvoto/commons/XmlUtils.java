package net.norvoto.commons;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEventHandler;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import org.xml.sax.SAXException;

/**
 * XML helpers on JAXB.
 */
public class XmlUtils {

    private XmlUtils() {
    }

    /**
     * The object as XML text. When schemas are given, the content is validated against them and
     * the problems go to the handler.
     */
    public static String marshal(Object o, boolean formatted, String encoding, ValidationEventHandler handler, URL[] schemas) throws JAXBException {
        Marshaller m = JAXBContext.newInstance(o.getClass()).createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);
        m.setProperty(Marshaller.JAXB_ENCODING, encoding);
        if (schemas != null && schemas.length > 0) {
            Source[] sources = new Source[schemas.length];
            for (int i = 0; i < schemas.length; i++) {
                sources[i] = new StreamSource(schemas[i].toExternalForm());
            }
            try {
                m.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources));
            } catch (SAXException e) {
                throw new JAXBException("Schema can not be loaded.", e);
            }
        }
        if (handler != null) {
            m.setEventHandler(handler);
        }
        StringWriter w = new StringWriter();
        m.marshal(o, w);
        return w.toString();
    }

    public static <T> T unmarshal(String xml, Class<T> c) throws JAXBException {
        Unmarshaller u = JAXBContext.newInstance(c).createUnmarshaller();
        return c.cast(u.unmarshal(new StringReader(xml)));
    }

    /** The XML text indented; the text as it is when it is not well-formed XML. */
    public static String formatXml(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter w = new StringWriter();
            t.transform(new StreamSource(new StringReader(xml.trim())), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            return xml;
        }
    }

    /** The date as xs:date (withTime false) or xs:dateTime value; null for null. */
    public static XMLGregorianCalendar createXmlGregorianDate(Date date, boolean withTime) {
        if (date == null) {
            return null;
        }
        try {
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(date);
            XMLGregorianCalendar x = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
            if (!withTime) {
                x = DatatypeFactory.newInstance().newXMLGregorianCalendarDate(x.getYear(), x.getMonth(), x.getDay(), DatatypeConstants.FIELD_UNDEFINED);
            }
            return x;
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}

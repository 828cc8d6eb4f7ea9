package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the ProcessingResultListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessingResultListType", propOrder = {
    "processingResult",
    "originalRequestVersion",
    "annulmentData"
})
public class ProcessingResultListType {

    @XmlElement(required = true)
    protected List<ProcessingResultType> processingResult;
    @XmlElement(required = true)
    protected String originalRequestVersion;
    protected AnnulmentDataType annulmentData;

    public List<ProcessingResultType> getProcessingResult() {
        if (processingResult == null) {
            processingResult = new ArrayList<ProcessingResultType>();
        }
        return this.processingResult;
    }

    public String getOriginalRequestVersion() {
        return originalRequestVersion;
    }

    public void setOriginalRequestVersion(String value) {
        this.originalRequestVersion = value;
    }

    public AnnulmentDataType getAnnulmentData() {
        return annulmentData;
    }

    public void setAnnulmentData(AnnulmentDataType value) {
        this.annulmentData = value;
    }

}

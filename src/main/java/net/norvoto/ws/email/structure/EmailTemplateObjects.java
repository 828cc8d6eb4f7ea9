package net.norvoto.ws.email.structure;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.system.Log;

public class EmailTemplateObjects extends HashSet<EmailTemplateObjectInterface>
{
  /**
   * Shared by all callers of the static methods; it is created once when the class is loaded.
   */
  private static final EmailTemplateObjects defaultTemplateObjects = new EmailTemplateObjects();

  /**
   * Wraps the database object before adding it, so whether a second wrap of the same object is a
   * duplicate depends on EmailTemplateDatabaseObject's equality.
   */
  public void add( DatabaseObjectInterface o )
  {
    add( new EmailTemplateDatabaseObject( o ) );
  }

  public static void addTemplateObject( DatabaseObjectInterface o )
  {
    defaultTemplateObjects.add( o );
  }

  public static EmailTemplateObjects getTemplateObjects()
  {
    return defaultTemplateObjects;
  }

  /**
   * Returns the first object whose category equals the argument. A null category returns null. A
   * HashSet has no order, so if two objects share a category, which one is returned is not fixed.
   */
  public EmailTemplateObjectInterface getForCategory( String category )
  {
    if( category != null )
      for( EmailTemplateObjectInterface o: this )
        if( Objects.equals( category, o.getCategory() ) )
          return o;

    return null;
  }

  /**
   * Compares the database object's table name against each category, so this finds objects that
   * were registered under their table name.
   */
  public EmailTemplateObjectInterface getForDatabaseObject( DatabaseObjectInterface object )
  {
    if( object != null )
      for( EmailTemplateObjectInterface o: this )
        if( Objects.equals( object.getTableName(), o.getCategory() ) )
          return o;

    return null;
  }

  public EmailTemplateObjectInterface getForObjectClass( Class c )
  {
    if( c != null )
      for( EmailTemplateObjectInterface o: this )
        if( o.getObjectClass().equals( c ) )
          return o;

    return null;
  }

  /**
   * Returns null when no object has the category; otherwise the object's own getField decides,
   * including for an unknown id.
   */
  public EmailTemplateFieldInterface getField( String category, String id )
  {
    EmailTemplateObjectInterface o = getForCategory( category );
    if( o != null )
      return o.getField( id );

    return null;
  }

  public EmailTemplateFieldInterface parseURL( String url )
  {
    if( url != null && url.startsWith( "field://" ) )
    {
      url = url.substring( 8 );
      String[] parts = url.split( "/" );
      if( parts.length == 2 )
        return getField( parts[0], parts[1] );
    }

    return null;
  }

  public void updateHTMLCode( EmailTemplateObjectInterface object, HTMLDocument doc, boolean removeShorterElement )
  {
    try
    {
      Element element;
      ElementIterator iterator = new ElementIterator( doc );
      while( ( element =  iterator.next() ) != null )
      {
        // Swing stores anchor attributes on the character elements under the HTML.Tag.A key, so
        // only text inside an <a> passes this test.
        AttributeSet attrib = ( AttributeSet ) element.getAttributes().getAttribute( HTML.Tag.A );
        if( attrib != null )
        {
          String href = (String) attrib.getAttribute( HTML.Attribute.HREF );
          EmailTemplateFieldInterface field = parseURL( href );

          int startOffset = element.getStartOffset();
          int endOffset = element.getEndOffset();
          int length = endOffset - startOffset;
          // Text currently shown inside the link, read before the element is replaced.
          String actualContent = doc.getText( startOffset, length );

          if( field != null )
          {
            String targetContent = field.getHTMLContent();
            // Example: the field text is "John Smith" but the link now shows "John". Because 10 >
            // 4, the whole link is removed instead of being rebuilt.
            if( removeShorterElement && targetContent.length() > actualContent.length() )
            {
              doc.removeElement( element );
              continue;
            }

            // The flag passed to getLink is true when the field's object is exclusive and is not
            // the object being edited.
            doc.setOuterHTML( element,
                field.getLink( field.getObject().isExclusive() && ( !Objects.equals( object, field.getObject() ) ) ) );

            // Example: actual "John Smith!" starts with target "John Smith", so "!" is put back
            // right after the new link.
            if( actualContent.startsWith( targetContent ) )
            {
              String toAdd = actualContent.substring( targetContent.length() );
              doc.insertString( element.getEndOffset(), toAdd, null );
            }
            else if( actualContent.endsWith( targetContent ) )
            {
              // Example: actual "Dear John Smith" (length 15) ends with target "John Smith" (10),
              // so substring(0, 5) = "Dear " is put back before the link.
              String toAdd = actualContent.substring( 0, length - targetContent.length() );
              doc.insertString( element.getStartOffset(), toAdd, null );
            }
          }
          else if( href != null && href.startsWith( "field://" ) )
            doc.setOuterHTML( element,
                "<a href=\"" + href + "\" style=\"color:red\">[Érvénytelen mező]</a>" );
        }
      }
    }
    catch( Exception e )
    { Log.error( "Update HTML code.", e ); }
  }

  public void evaluateHTMLCode( Integer id, HTMLDocument doc )
  {
    try
    {
      Element element;
      ElementIterator iterator = new ElementIterator( doc );
      while( ( element =  iterator.next() ) != null )
      {
        AttributeSet attrib = ( AttributeSet ) element.getAttributes().getAttribute( HTML.Tag.A );
        if( attrib != null )
        {
          String href = (String) attrib.getAttribute( HTML.Attribute.HREF );
          EmailTemplateFieldInterface field = parseURL( href );

          if( field != null )
          {
            try
            {
              String evaluatedContent = field.getEvaluatedContent( id );
              // A null or empty value, or a failure for this one field, leaves a non-breaking
              // space so the rest of the document is still processed.
              if( evaluatedContent != null && !evaluatedContent.isEmpty() )
                doc.setOuterHTML( element, evaluatedContent );
              else
                doc.setOuterHTML( element, "&nbsp;" );
            }
            catch( Exception e )
            {
              Log.error( "Evaluating element.", e );
              doc.setOuterHTML( element, "&nbsp;" );
            }
          }
          else if( href != null && href.startsWith( "field://" ) )
            doc.setOuterHTML( element, "<a href=\"" + href + "\">[Érvénytelen mező]</a>" );
        }
      }
    }
    catch( Exception e )
    { Log.error( "Evaluate HTML code.", e ); }
  }

  /**
   * True as soon as one link resolves to a field whose object equals the given one; false if none
   * does or if the walk throws.
   */
  public boolean hasTemplateField( EmailTemplateObjectInterface object, HTMLDocument doc )
  {
    try
    {
      Element element;
      ElementIterator iterator = new ElementIterator( doc );
      while( ( element =  iterator.next() ) != null )
      {
        AttributeSet attrib = ( AttributeSet ) element.getAttributes().getAttribute( HTML.Tag.A );
        if( attrib != null )
        {
          String href = (String) attrib.getAttribute( HTML.Attribute.HREF );
          EmailTemplateFieldInterface field = parseURL( href );
          if( field != null && Objects.equals( object, field.getObject() ) )
            return true;
        }
      }
    }
    catch( Exception e )
    { Log.error( "Look for template object.", e ); }

    return false;
  }

  /**
   * True as soon as any link resolves to a known field.
   */
  public boolean hasTemplateField( HTMLDocument doc )
  {
    try
    {
      Element element;
      ElementIterator iterator = new ElementIterator( doc );
      while( ( element =  iterator.next() ) != null )
      {
        AttributeSet attrib = ( AttributeSet ) element.getAttributes().getAttribute( HTML.Tag.A );
        if( attrib != null )
        {
          String href = (String) attrib.getAttribute( HTML.Attribute.HREF );
          EmailTemplateFieldInterface field = parseURL( href );
          if( field != null )
            return true;
        }
      }
    }
    catch( Exception e )
    { Log.error( "Look for template object.", e ); }

    return false;
  }

  public boolean checkHTMLCode( EmailTemplateObjectInterface object, HTMLDocument doc )
  {
    try
    {
      Element element;
      ElementIterator iterator = new ElementIterator( doc );
      while( ( element =  iterator.next() ) != null )
      {
        AttributeSet attrib = ( AttributeSet ) element.getAttributes().getAttribute( HTML.Tag.A );
        if( attrib != null )
        {
          String href = (String) attrib.getAttribute( HTML.Attribute.HREF );
          EmailTemplateFieldInterface field = parseURL( href );
          if( field != null )
          {
            if( field.getObject().isExclusive() && !Objects.equals( object, field.getObject() ) )
              return false;
          }
          else if( href != null && href.startsWith( "field://" ) )
            return false;
        }
      }
    }
    catch( Exception e )
    { Log.error( "Check HTML code.", e ); }

    // Also reached after a caught exception, so a failed walk counts as valid.
    return true;
  }

  /**
   * Parses the HTML into a new document and asks the document overload. A null html fails in the
   * StringReader constructor and ends in the catch with false.
   */
  public boolean hasTemplateObject( EmailTemplateDatabaseObject object, String html )
  {
    try
    {
      HTMLEditorKit kit = new HTMLEditorKit();
      HTMLDocument doc = ( HTMLDocument ) kit.createDefaultDocument();
      kit.read( new StringReader( html ), doc, 0 );
      return hasTemplateField( object, doc );
    }
    catch( Exception e )
    {
      Log.error( "Look for template object in html.", e );
      return false;
    }
  }

  /**
   * changedByUser is passed on as removeShorterElement. On any failure the input HTML is returned
   * unchanged.
   */
  public String updateHTMLCode( EmailTemplateDatabaseObject object, String html, boolean changedByUser )
  {
    try
    {
      HTMLEditorKit kit = new HTMLEditorKit();
      HTMLDocument doc = ( HTMLDocument ) kit.createDefaultDocument();
      kit.read( new StringReader( html ), doc, 0 );

      updateHTMLCode( object, doc, changedByUser );

      StringWriter writer = new StringWriter();
      // Serializes from offset 0 to getLength, which is the whole document.
      kit.write( writer, doc, 0, doc.getLength() );
      return writer.toString();
    }
    catch( Exception e )
    {
      Log.error( "Update HTML code string.", e );
      return html;
    }
  }

  /**
   * Fills every field with values for the record's id. A null record or null html, or a failure,
   * returns the input as it was.
   */
  public String evaluate( RecordConnection record, String html )
  {
    try
    {
      if( record != null && html != null )
      {
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = ( HTMLDocument ) kit.createDefaultDocument();
        kit.read( new StringReader( html ), doc, 0 );

        evaluateHTMLCode( record.getId(), doc );

        StringWriter writer = new StringWriter();
        kit.write( writer, doc, 0, doc.getLength() );
        return writer.toString();
      }
    }
    catch( Exception e )
    { Log.error( "Evaluate HTML code string.", e ); }

    return html;
  }

  public boolean hasTemplateField( String html )
  {
    try
    {
      if( html != null )
      {
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = ( HTMLDocument ) kit.createDefaultDocument();
        kit.read( new StringReader( html ), doc, 0 );
        return hasTemplateField( doc );
      }
    }
    catch( Exception e )
    { Log.error( "Has template field.", e ); }

    return false;
  }
}

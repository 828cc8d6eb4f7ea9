/*
 * A Swing input verifier that accepts a text field only if it is empty or holds a number inside
 * optional bounds. The text is normalised with the default locale's separators, parsed as a
 * BigDecimal and compared with min and max. Any rejection shows an error dialog, clears the field
 * and returns false, so Swing keeps focus in it.
 */
package net.norvoto.ws.swings;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class TextFieldNumberInputVerifier extends InputVerifier {

    /**
     * A null bound means no limit on that side.
     */
    private final Number min;
    
    private final Number max;

    public TextFieldNumberInputVerifier( Number min, Number max ) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean verify( JComponent input ) {
        if( input instanceof JTextField ) {
            JTextField field = (JTextField)input;
            String s = field.getText();
            // Empty text is always accepted. So once a rejected field has been cleared, the next
            // check lets focus leave.
            if( !s.isEmpty() ) {
                try {
                    s = s.replace( " ", "" ); // Whitespace immer rausnehmen
                    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                    // Example with grouping '.' and decimal ',': "1.234,5" becomes "1234,5", then
                    // "1234.5", which BigDecimal parses.
                    s = s.replace( String.valueOf( dfs.getGroupingSeparator() ), "" );
                    s = s.replace( dfs.getDecimalSeparator(), '.' );
                    BigDecimal d = new BigDecimal( s );
                    if( min != null ) {
                        // Bounds that are not BigDecimal go through doubleValue. Integer 10
                        // becomes 10.0, and compareTo ignores scale, so an input of "10" is not
                        // below it.
                        BigDecimal bigMin = min instanceof BigDecimal ? (BigDecimal)min : BigDecimal.valueOf( min.doubleValue() );
                        if( d.compareTo( bigMin ) < 0 ) {
                            Io.showErrorMessage( WsBundle.getString( "EDIT_NUMBER" ), MessageFormat.format( WsBundle.getString( "VERIFY_LOWEST" ), bigMin.toPlainString() ) );
                            field.setText( "" );
                            return false;
                        }
                    }
                    if( max != null ) {
                        BigDecimal bigMax = max instanceof BigDecimal ? (BigDecimal)max : BigDecimal.valueOf( max.doubleValue() );

                        if( d.compareTo( bigMax ) > 0 ) {
                            Io.showErrorMessage( WsBundle.getString( "EDIT_NUMBER" ), MessageFormat.format( WsBundle.getString( "VERIFY_HIGHEST" ), bigMax.toPlainString() ) );
                            field.setText( "" );
                            return false;
                        }
                    }
                }
                catch( Exception e ) {
                    // Reached on any parse failure, such as letters or a second decimal point left
                    // after normalising.
                    Io.showErrorMessage( WsBundle.getString( "EDIT_NUMBER" ), WsBundle.getString( "INVALID_NUMBER" ) );
                    field.setText( "" );
                    return false;
                }
            }
        }
        else {
            // Components that are not text fields are only logged, and the return below accepts
            // them.
            Log.error( "Component is not a JTextField for input verification." );
        }
        return true;
    }
}

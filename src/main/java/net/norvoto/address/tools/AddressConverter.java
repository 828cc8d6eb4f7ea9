/*
 * Command-line step that reads one address per line from a fixed input file and splits each into
 * postcode, city and street address with convertToSimpleAddress. Each line is written to a
 * semicolon-separated output file ending in CRLF. A line that cannot be split still produces a row
 * of two empty fields.
 */
package net.norvoto.address.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.norvoto.address.parser.AddressParser;

public class AddressConverter {

	private static final AddressParser parser = new AddressParser ();

	// Splits "PPPPcity,address" into postcode (first four characters), city and address.
	public static synchronized String[] convertToSimpleAddress ( String fullAddress ) {
		
		if ( fullAddress.length() < 4 ) {
			return new String[] { "", "", "" };
		}
		String postcode = fullAddress.substring( 0, 4 );
		fullAddress = fullAddress.substring( 4 );
		
		// For example, "1051Budapest, Fo utca 1" gives {"1051", "Budapest", "Fo utca 1"}. A comma
		// at index 0 or no comma at all gives three empty strings.
		int commaIndex = fullAddress.indexOf( "," );
		if ( commaIndex > 0 ) {
			String city = fullAddress.substring( 0, commaIndex );
			String address = fullAddress.substring( commaIndex + 1 );
			return new String[] { postcode.trim(), city.trim(), address.trim() };
		}
		
		return new String[] { "", "", "" };
	}
	
	public static void main ( String[] args ) throws IOException {
		
		File inputFile = new File ( "/home/jdoe/Asztal/cegek.txt" );
		File outputFile = new File ( "/home/jdoe/Asztal/cegek.csv" );
		
		try (
				BufferedReader br = new BufferedReader ( new FileReader ( inputFile ) );
				BufferedWriter bw = new BufferedWriter ( new FileWriter ( outputFile ) ) ) {
			
			String address;
			
			while( ( address = br.readLine () ) != null ) {
				String[] addressParts = convertToSimpleAddress( address );
				// Unsplittable lines come back as empty strings, so such a row is just ";;".
				if ( addressParts[0] != null ) {
					bw.write( addressParts[0] );
				}
				
				bw.write( ";" );
				if ( addressParts[1] != null ) {
					bw.write( addressParts[1] );
				}
				
				bw.write( ";" );
				if ( addressParts[2] != null ) {
					bw.write( addressParts[2] );
				}
				
				bw.write ( "\r\n" );
				
			}		
			
		}
		
	}

}

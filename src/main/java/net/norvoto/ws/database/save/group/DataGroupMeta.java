/*
 * Describes a data group archive: three flags for which components it holds, the application name
 * and version, and the extracted size. Instances come empty, with defaults for the running
 * application, or from the meta entry inside a zip file. load and store move the values through
 * ExtendedProperties under keys matching the field names, encoded as UTF-8, and getComponentCount
 * counts the set flags.
 */
package net.norvoto.ws.database.save.group;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;

import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.general.ExtendedProperties;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public class DataGroupMeta
{
	
	/** Включать файл БД */
	public boolean dbIncluded;
	
	/** Включать настройки приложения */
	public boolean settingsIncluded;
	
	/** Включать файл архива */
	public boolean archiveIncluded;
	
	/** Имя приложения */
	public String applicationName;
	
	/** Версия приложения */
	public BigDecimal applicationVersion;	

    /** Информация о размере распакованных данных */   
    public Long extractedSize;
    
    
    /**
     * Создает описатель данных Программы
     */
    private DataGroupMeta( ) {
    	// extractedSize is not set here and stays null by default.
    	this.dbIncluded = false;
    	this.settingsIncluded = false;
    	this.archiveIncluded = false;
    	this.applicationName = null;
    	this.applicationVersion = null;
    }
    
    /**
     * Создает пустой описатель
     * 
     * @return пустой описатель
     */
    public static DataGroupMeta createEmpty( ) {
    	return new DataGroupMeta( );
    }
    
    /**
     * Создает описатель со стандартными значениями
     * 
     * @return описатель со значениями по умолчанию
     */
    public static DataGroupMeta createDefault( ) {
    	// Defaults include the database and settings but not the archive, and take the current
    	// application's name and version.
    	DataGroupMeta meta = new DataGroupMeta( );
    	meta.setDefaults( );
    	return meta;
    }
    
    /**
     * Создает описатель из данных группы 
     * 
     * @param zipDataFile данные группы
     * @return описатель архивированного по группам объекта
     */
    public static DataGroupMeta loadFromDataGroup( File zipDataFile ) {
    	
    	try {
    		if( zipDataFile != null ) {
	        	// Reads the entry named DataGroupConfiguration.META_FILE_NAME from the zip into
	        	// memory; a missing or empty entry is logged and gives null.
	        	byte[] metaFileBytes = ZipUtils.unzipEntryBytes( 
	        		zipDataFile, 
	        		DataGroupConfiguration.META_FILE_NAME
	        	);
	            if( (metaFileBytes == null) || (metaFileBytes.length == 0) ) {
	            	Log.error( "No meta bytes." );
	            	return null;
	            }
	            DataGroupMeta meta = new DataGroupMeta( );
	            ExtendedProperties ep = new ExtendedProperties( );
	            // The bytes are decoded as UTF-8 before parsing.
	            ep.load( new InputStreamReader( 
	            		new ByteArrayInputStream( metaFileBytes )
	            		, "UTF-8" 
	            ) );
	            // The meta is returned only when every key could be read.
	            if( meta.load( ep ) == false )
	            	return null;
	            return meta;
    		}
    	} catch( Exception ex ) {
    		// An exception here gives null without logging, unlike the missing-bytes case.
    		return null;
    	}
    	
    	// Reached only for a null file.
    	return null;
    }
    

    /**
     * Устанавливает значения описателя по умолчанию. 
     */
    public void setDefaults( ) {
    	dbIncluded = true;
    	settingsIncluded = true;
    	archiveIncluded = false;
    	applicationName = Info.getInstance( ).getName( );
    	applicationVersion = Info.getInstance( ).getVersion( );
        extractedSize = null;
    }
    
    /**
     * Очищает описатель данных
     */
    public void clear( ) {
    	applicationName = null;
    	applicationVersion = null;
    	dbIncluded = false;
    	settingsIncluded = false;
    	archiveIncluded = false;
        extractedSize = null;
    }

    
    /**
     * Загружает информацию архива систем данных
     * 
     * @param metaFile файл настроек
     */
    public boolean load( File metaFile ) {
    	try {
    		ExtendedProperties ep = new ExtendedProperties( );
    		ep.load( metaFile.getPath( ), "UTF-8" );
    		load( ep );
    		return true;
        	
    	} catch( Exception ex ) {
    	    Log.error( "Load data group settings.", ex );
        	return false;
        }
    	
    }   
    
    private boolean load( ExtendedProperties ep ) {
    	try {
        	// Missing keys fall back to false flags, a null version, an empty name and a null
        	// size.
        	dbIncluded = ep.get( "dbIncluded", false );
        	settingsIncluded = ep.get( "settingsIncluded", false );
        	archiveIncluded = ep.get( "archiveIncluded", false );
        	applicationVersion = ep.get( "applicationVersion", (BigDecimal) null );
        	applicationName = ep.get( "applicationName", "" );
        	extractedSize = ep.get( "extractedSize", (Long) null );
        	return true;
    	} catch( Exception ex ) {
    	    Log.error( "Load data group settings.", ex );
        	return false;
        }
    }
    
    
    /**
     * Сохраняет информацию архива систем данных
     * 
     * @param metaFile файл настроек
     */
    public boolean store( File metaFile ) {
    	try {
    		// Writes the properties built by createProperties in UTF-8 with an empty comment; any
    		// failure is logged and gives false.
    		createProperties( ).store( metaFile, "UTF-8", "" );    		
    		return true;
    	} catch( Exception ex ) {
    	    Log.error( "Store data group settings.", ex );
        	return false;
        }
    }
    
    public ExtendedProperties createProperties( ) {
    	ExtendedProperties ep = new ExtendedProperties( );
    	ep.set( "dbIncluded", dbIncluded );
    	ep.set( "settingsIncluded", settingsIncluded );
    	ep.set( "archiveIncluded", archiveIncluded );
    	ep.set( "applicationVersion", applicationVersion );
    	ep.set( "applicationName", applicationName );
		ep.set( "extractedSize", extractedSize );
		return ep;
    }
    
    /**
     * Позволяет узнать количество компонентов архива
     * 
     * @return количество включаемых в архив компонентов
     */
    public int getComponentCount( ) {
    	// For example, database and settings included gives 2; DataGroupManager.loadData opens the
    	// component editor only when this is above 1.
    	int c = 0;
    	if( dbIncluded )
    		++c;
    	if( settingsIncluded )
    		++c;
    	if( archiveIncluded )
    		++c;
    	return c;
    }

}

/*
 * Loads and stores the serialized configuration as a plain text file in the settings directory,
 * and guards it with a per-platform touch file. readSerializedConfiguration returns the file text,
 * optionally creating an empty file, and makes sure the touch file exists. validateConfiguration
 * compares the touch file's creation time with a timestamp entry kept in the configuration and
 * drops the configuration when they differ. It reads the touch file's attributes, so it needs the
 * touch file that readSerializedConfiguration creates to exist first.
 */
package net.norvoto.ws.configuration;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class FileSource implements ConfigurationSource {

    public static final String CONFIG_FILE_NAME = "Configuration.dat";
    public static final String OLD_TOUCH_FILE_NAME = "Touch.dat";
    /*
     * There is a separate touch file for every platform.
     */
    public static final String TOUCH_FILE_NAME =
        "Touch-" + OperatingSystem.getType().getName().toLowerCase() +
            ".dat";


    @Override
    public String readSerializedConfiguration( boolean createFile ) throws IOException {
        Log.info("Load configuration from file.");

        // A config file that was only just created is read as an empty string. The empty return
        // below applies only when the file is missing and createFile is false.
        if( checkConfigFileExistance( createFile ) ) {
            checkTouchFileExistance();
            return FileUtils.readFileAsString( configFilePath() );
        }

        return "";
    }

    private boolean checkConfigFileExistance( boolean createFile )
            throws IOException {
        File file = new File( configFilePath() );
        if( !file.exists() ) {
            if( createFile ) {
                // The result of createNewFile is ignored, so this returns true even if another
                // process created the file first.
                file.createNewFile();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Moves an older shared touch file to the platform-specific name when one exists. Otherwise it
     * creates a new touch file holding a random number from 0 to 999999.
     */
    private void checkTouchFileExistance() throws IOException {
        File touch = new File( touchFilePath() );
        if( !touch.exists() ) {
            File oldTouch = new File( oldTouchFilePath() );
            if( oldTouch.exists() ) {

                // Rename the old touch to the new touch.
                if( !oldTouch.renameTo( touch ) ) {
                    // If the rename fails, a new touch file is created, and the old file is still
                    // deleted below.
                    touch.createNewFile();
                    Tools.writeStringToFile( touchFilePath(),
                                             String.valueOf( (long) ( Math.random() * 1000000 ) ) );
                }

                // Delete the old touch file in any case.
                oldTouch.delete();
            } else {
                touch.createNewFile();
                Tools.writeStringToFile( touchFilePath(),
                                         String.valueOf( (long) ( Math.random() * 1000000 ) ) );
            }
        }
    }

    private String configFilePath() {
        return Info.getInstance().getSettingsPath() + CONFIG_FILE_NAME;
    }

    private String oldTouchFilePath() {
        return Info.getInstance().getSettingsPath() + OLD_TOUCH_FILE_NAME;
    }

    private String touchFilePath() {
        return Info.getInstance().getSettingsPath() + TOUCH_FILE_NAME;
    }

    @Override
    public boolean validateConfiguration( ConfigurationCoreInterface core,
                                          Set<ConfigurationEntry> config )
            throws IOException {

        // Files.readAttributes throws IOException when the touch file is missing, so
        // readSerializedConfiguration must have run before this.
        File touch = new File( touchFilePath() );
        Path touchPath = FileSystems.getDefault().getPath( touch.getPath() );
        FileTime creationTime =
                Files.readAttributes( touchPath,
                                      BasicFileAttributes.class ).creationTime();

        // The key carries the platform name as returned, not lowercased as in TOUCH_FILE_NAME, and
        // the value is the touch file's creation time in milliseconds.
        ConfigurationEntry timeKey = new ConfigurationEntry( "configuration.creationTime." +
                                                             OperatingSystem.getType().getName(),
                                                             WsBundle.getString( "CONFIG_FILE_CREATION_TIME" ),
                                                             String.valueOf( creationTime.toMillis() ),
                                                             true );
        // When the entry is missing, it is added and false is returned. When a stored value
        // differs, for example "1000" against a creation time of 2000, the set is cleared, a
        // warning is shown and false is returned. A stored value that is not a number makes
        // Long.valueOf throw NumberFormatException.
        if( config.contains( timeKey ) ) {
            for( ConfigurationEntry oldTimeKey : config ) {
                if( oldTimeKey.equals( timeKey ) ) {
                    long oldTimeMillis =
                        Long.valueOf( oldTimeKey.getActiveValue() );
                    if( oldTimeMillis != creationTime.toMillis() ) {
                        config.clear();
                        Io.showWarningMessage( WsBundle.getString( "CONFIG_INVALIDATED_CONFIG" ),
                                               WsBundle.getString( "CONFIG_INVALIDATED_CONFIG_WARNING" ) );
                        return false;
                    } else {
                        break;
                    }
                }
            }
        } else {
            config.add( timeKey );
            return false;
        }

        return true;
    }

    @Override
    public void writeSerializedConfiguration( String config )
            throws IOException {
        Tools.writeStringToFile( configFilePath(), config );
    }

    @Override
    public long getLastStoreTime() {
        // File.lastModified returns 0 when the config file does not exist.
        return new File( configFilePath() ).lastModified();
    }

    public void remove() {
        // Only the config file is deleted; the touch file stays in place.
        new File( configFilePath() ).delete();
    }
}

/*
 * Saves program data to a .wdg file and loads it back, each as a chain of modal Swing dialogs.
 * Saving checks space, may ask for root authorization, builds a default DataGroupMeta, lets the
 * user edit it, picks a file with a disk-space accessory, then runs DataGroupSaver inside a
 * WorkingDialog. Loading may authorize, loops on a file chooser until a valid DataFile is chosen
 * or the user cancels, may show a component editor and a warning, then runs DataGroupLoader
 * through loadData(DataFile, User). Both paths share the "lastDatabaseSavePath" setting for the
 * starting directory. The three static warning fields are set from outside and read only during
 * loading.
 */
package net.norvoto.ws.database.save.group;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFileChooser;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * Управляет операциями сохранения и загрузки данных Программы в файл
 * 
 */
public class DataGroupManager
{  
	/**
	 * When true and the chosen file includes the database, loadData() asks a yes/no question with
	 * the title and message below before loading; all three are set together by
	 * setOpenDatabaseWarning.
	 */
	private static boolean openDatabaseWarning = false;
	private static String openDatabaseWarningTitle;
	private static String openDatabaseWarningMessage;
	
	/**
	 * Позволяет сохранить данные Программы в файл с расширением .wdg
     *
	 * @return код выполнения операции
	 */
    public static boolean saveData( )
    {
        // возможно действие авторизации 
        Database.getInstance( ).getSpaceHandler( ).check( true );
        // Authorization only gates the save: the user found is not used afterwards, and a null
        // result from the root prompt cancels with false.
        User authorizedUser = null;
        if( DatabaseConfiguration.isAuthenticationEnabled( ) ) {
            authorizedUser = Database.getInstance( ).getAuthorizationHandler( ).authorizeRoot( 
            	true 
               , DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE" )
               , ""
               , OnebitIcon.get( "onebit_14", 48 )
            ).getAuthorizedUser( );
            if( authorizedUser == null ) 
                return false;
        }

        // информация об архиве данных
        DataGroupMeta meta = DataGroupMeta.createDefault( );
        // сохраняет данные Программы
        final DataGroupSaver dataSaver = new DataGroupSaver( meta, false );
        // In client mode the user only gets an information message; saving still goes on.
        if( Database.getInstance( ).getMode( ) == DatabaseMode.CLIENT_MODE ) {
        	Io.showInfoMessage( 
        		DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE" )
        		, DatabaseBundle.getString( "SAVE_DATA_IN_CLIENT_INFO" )
        	);
        }        

        // редактор архива данных
        DataGroupSaverEditor editor = new DataGroupSaverEditor( meta, dataSaver );
        // Paired with editor.deinitialize() in the outermost finally, so every return after this
        // point releases the editor.
        editor.initialize( );
        try {

	        SuperDialog dialog = new SuperDialog( editor );
	        dialog.setOkLabel( DatabaseBundle.getString( "DB_SAVE" ) );
	        // Cancelling the editor returns false before any file dialog opens; the meta edited
	        // here also decides the suggested file name below.
	        if( !dialog.showDialog( ) ) 
	            return false;
	        
	        JFileChooser fc = new JFileChooserWithOverwriteApprove( );
	        // The monitor is shown as the chooser's accessory and is paired with
	        // diskSpace.deinitialize() in the middle finally.
	        DataGroupDiskSpaceMonitor diskSpace = new DataGroupDiskSpaceMonitor( fc, dataSaver );
	        diskSpace.initialize( );
	        try {
	        	fc.setAccessory( diskSpace );
		        fc.setMultiSelectionEnabled( false );
		        fc.setPreferredSize( new Dimension( 850, 500 ) );
		        fc.setFileFilter( new DataFileFilter( ) );
		        fc.setFileView( new DataFileView( ) );
		        fc.setApproveButtonToolTipText( DatabaseBundle.getString( "DB_SAVE_DATA" ) );
		        fc.setDialogTitle( DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE" ) );
		        // Falls back to the file system's default directory when no save or load has
		        // stored a path yet.
		        String directory = Settings.getInstance( ).get( 
		        	"lastDatabaseSavePath", fc.getFileSystemView( ).getDefaultDirectory( ).getPath( ) 
		        );
		        fc.setCurrentDirectory( new File( directory ) );
		        String suggestedFileName = createFileName( meta );
		        // The preselected file is the directory plus the name FileUtils.nextFileName
		        // returns for the suggested name and the "wdg" extension.
		        fc.setSelectedFile( new File( 
		        	directory +
		        		"/" + FileUtils.nextFileName( directory, suggestedFileName, "wdg" ) 
		        ) );
		        // Cancelling here returns before the inner try, so the directory browsed to is not
		        // remembered.
		        if ( fc.showSaveDialog( MainWindow.getInstance( ).getFrame( ) ) != JFileChooser.APPROVE_OPTION ) 
		        	return false;
		        
		        final WorkingDialog workingDialog = new WorkingDialog( 
		        	DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE" ) + "..." 
		        );
		        // The saver must report to the working dialog before the task runs, so progress is
		        // shown during the save.
		        dataSaver.setProgress( workingDialog );
		        File dataGroupFile = fc.getSelectedFile( );
		        String dataGroupPath = dataGroupFile.getPath( );
		        // старое расширение заменяется на актуальное
		        if( dataGroupPath.toLowerCase( ).endsWith( ".wdb" ) ) {
		        	String newPath = dataGroupPath.replace( ".wdb", ".wdg" );
		        	dataGroupFile = new File( newPath );
		        }				        

                DataSaverTask task = new DataSaverTask( dataSaver, dataGroupFile );
		        // task.success is read only after showDialog returns; it stays false if run never
		        // set it.
		        workingDialog.showDialog( task );
		
		        try {
			        if( task.success ) {
						Io.showInfoMessage( 
							DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE" )
							, DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE_SUCCESS" )
						);			            
			            return true;
			        } else {
			        	Io.showErrorMessage( 
							DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE" )
							, DatabaseBundle.getString( "DB_SAVE_DATA_TO_FILE_ERROR" )
						);			    
			        }
                    return false;
		        } finally {
		            // Runs after both the success and the error message, so the next save or load
		            // starts in the directory last used.
		            Settings.getInstance( ).set( 
		            	"lastDatabaseSavePath", fc.getCurrentDirectory( ).getPath( ) 
		            );
				}		  
        	} finally {
        		diskSpace.deinitialize( );
        	}
	    } finally {
	    	editor.deinitialize( );
	    }
	}
	
	/**
	 * Runnable that lets the working dialog run the save; success holds the boolean returned by
	 * saver.save and is false until run sets it.
	 */
	private static class DataSaverTask implements Runnable {
		
		private final DataGroupSaver saver;
		private final File targetFile;
		private boolean success;
		
		public DataSaverTask( DataGroupSaver saver, File targetFile ) {
			this.saver = saver;
			this.targetFile = targetFile;
		}

		public void run( ) {
			success = saver.save( targetFile );
		}
		
	}
	

    /**
     * Создает имя файла архива данных
     * 
     * @param archiveMeta информация об архиве
     * @return имя
     */
    private static String createFileName( DataGroupMeta archiveMeta ) {
        
		// The name is the application name, a label for the included components and a timestamp.
		// With only the database and the archive included it becomes name + " " + DB_DATABASE + "
		// + " + DB_ARCHIVE_OBJECT + " (yyyy-MM-dd-HH-mm)".
		StringBuilder builder = new StringBuilder( );		
		builder.append( Info.getInstance( ).getName( ) );
		builder.append( " " ); 
		
		// Only when all three components are included is the single FULL_BACKUP label used, with
		// the first letter of each word capitalized.
		if( 
		    (archiveMeta.dbIncluded && archiveMeta.settingsIncluded) && archiveMeta.archiveIncluded 
		) {
		    builder.append( 
		    	StringUtils.setAllFirstLettersCapital( 
		    		DatabaseBundle.getString( "FULL_BACKUP" ) 
		    	) 
		    );
			
		} else {
		
			if( archiveMeta.dbIncluded )
				builder.append( DatabaseBundle.getString( "DB_DATABASE" ) );
			
			if( archiveMeta.settingsIncluded ) {
			    // A " + " separator is added only when an earlier label was already appended.
			    if( archiveMeta.dbIncluded )
		            builder.append( " + " );
				builder.append( DatabaseBundle.getString( "DB_SETTINGS" ) );				
			}
			
			if( archiveMeta.archiveIncluded ) {
			    if( archiveMeta.settingsIncluded || archiveMeta.dbIncluded ) 
		            builder.append( " + " );
				builder.append( DatabaseBundle.getString( "DB_ARCHIVE_OBJECT" ) );				
			}
		
		}
		
		// Minute precision: two saves within the same minute get the same suggested name before
		// nextFileName is applied.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd-HH-mm" );
		builder.append( " (" );
		builder.append( dateFormat.format( Calendar.getInstance( ).getTime( ) ) );
		builder.append( ")" );
		
		return builder.toString( );

    }


    /**
     * Позволяет загрузить данные Программы из файла .wdg
     * 
     * @return код выполнения операции
     * @see #loadData(DataFile, User)
     */
	public static boolean loadData( ) {
            
		// Any exception in the whole load flow is logged and turned into false.
		try {
			
            Database.getInstance( ).getSpaceHandler( ).check( true );
		            
            // возможно действие авторизации 
            User authorizedUser = null;
            // Authorization is asked only while the database is running; otherwise authorizedUser
            // stays null and null is passed to loadData(DataFile, User).
            if( Database.getInstance( ).isRunning( ) ) {
            	if( DatabaseConfiguration.isAuthenticationEnabled( ) ) {
		            authorizedUser = Database.getInstance( ).getAuthorizationHandler( ).authorizeRoot( 
		            	true 
		               , DatabaseBundle.getString( "DB_LOAD_DATA_FROM_FILE" )
		               , ""
		               , OnebitIcon.get( "onebit_14", 48 )
		            ).getAuthorizedUser( );
		            if( authorizedUser == null ) 
		                return false;
            	}
            }
						
			// создание диалогового окна для выбора файла
	        JFileChooser fc = new JFileChooser( );
		    fc.setAccessory( new DataGroupFilePreview( fc ) );
	        fc.setMultiSelectionEnabled( false );
	        fc.setPreferredSize( new Dimension( 900, 500 ) );
	        fc.setFileFilter( new DataFileFilter( ) );
	        fc.setFileView( new DataFileView( ) );
	        fc.setApproveButtonToolTipText( DatabaseBundle.getString( "DB_DATA_LOAD" ) );
	        fc.setDialogTitle( DatabaseBundle.getString( "DB_LOAD_DATA_FROM_FILE" ) );
	        String directory = Settings.getInstance( ).get(
	        	"lastDatabaseSavePath"
	        	, fc.getFileSystemView( ).getDefaultDirectory( ).getPath( ) 
	        );
	        fc.setCurrentDirectory( new File( directory ) );
	        
	        boolean validArchive;
	        // An invalid file shows a warning and reopens the chooser; a valid file always ends in
	        // a return inside the body, so the loop leaves only through a return.
	        do {
			    if ( fc.showOpenDialog( MainWindow.getInstance( ).getFrame( ) ) != JFileChooser.APPROVE_OPTION )
			        return false;		
	            File dataGroupFile = fc.getSelectedFile( );
		        DataFile dataFile = new DataFile( dataGroupFile );
		        try {
			        validArchive = dataFile.isValid( ); 
                    if( validArchive ) {  
                        DataGroupMeta meta = dataFile.getMeta( );
                        // The component editor opens only for files with two or more components; a
                        // single-component file is loaded as described, and cancelling the editor
                        // returns false.
                        if( ( meta.getComponentCount( ) > 1 ) && !editMeta( meta ) ) 
                            return false;
                        // The warning question appears only when the file carries the database and
                        // setOpenDatabaseWarning has turned the flag on; answering no returns
                        // false.
                        if( 
                            meta.dbIncluded 
                            && 
                            openDatabaseWarning 
                            && 
                            !Io.showQuestionDialog( 
	                            openDatabaseWarningTitle
	                            , openDatabaseWarningMessage 
                            ) ) 
                        {
                            return false;
                        }
			            // After a successful load the configuration is reloaded and the main
			            // window updated before the success message.
			            if( loadData( dataFile, authorizedUser ) ) {
		                    Configuration.getInstance( ).load( );
		                    MainWindow.getInstance( ).update( true );
			            	Io.showInfoMessage( 
		                        DatabaseBundle.getString( "DB_LOAD_DATA_FROM_FILE" )
		                        , DatabaseBundle.getString( "DB_LOAD_DATA_FROM_FILE_SUCCESS" )
		                    );			                        	        	
			        		return true;
			        	}
		                
		                Io.showWarningMessage( 
		                    DatabaseBundle.getString( "DB_LOAD_DATA_FROM_FILE" )
		                    , DatabaseBundle.getString( "UNSUCCESSFUL_DB_LOAD" )
		                );    
                        
                        return false;
                    }
                    
                	Io.showWarningMessage( 
	                    DatabaseBundle.getString( "DB_LOAD_DATA_FROM_FILE" )
		                , DatabaseBundle.getString( "INVALID_DATA_FILE" )
		            );                         
                } finally {
                    // Runs on every pass, including an invalid file and each return, so the
                    // directory is remembered even after a failed attempt.
                    Settings.getInstance( ).set( 
                    	"lastDatabaseSavePath", fc.getCurrentDirectory( ).getPath( ) 
                    );		        	
                }
	        } while( !validArchive );
		    
		    return false;
		    
		} catch( Exception ex ) {
		    Log.error( "Load database.", ex );
		    return false;
		}
        
	}
	
	/**
	 * Непосредственно позволяет загрузить данные Программы 
	 * 
	 * @param dataFile файл с данными
	 * @param user авторизованный пользователь или null
	 * @return код выполнения операции 
	 */
	public static boolean loadData( DataFile dataFile, User user ) {       
	            
    	// An open archive is closed before loading begins.
    	if( Database.getInstance( ).getArchiveHandler( ).isArchive( ) )
            Database.getInstance( ).getArchiveHandler( ).closeArchive( );			   
		    
        WorkingDialog wd = new WorkingDialog( 
			DatabaseBundle.getString( "DB_DATA_LOAD" ) + "..." 
		);
		DataLoaderTask task = new DataLoaderTask( dataFile, user, wd );
		wd.showDialog( task );
		
        // False if the loader failed or the task never set the flag.
        return task.success;
	           
	}	
	
	/**
	 * Runnable that lets the working dialog run the load with a new DataGroupLoader built from the
	 * user and the dialog as progress.
	 */
	private static class DataLoaderTask implements Runnable {
		
		private final DataFile dataFile;
		private final User user;
		private final ProgressInterface progress;
		public boolean success;
		
	    public DataLoaderTask( DataFile dataFile, User user, ProgressInterface progress ) {
	    	this.dataFile = dataFile;
	    	this.user = user;
	    	this.progress = progress;
	    }
		
		public void run( ) {
			success = new DataGroupLoader( user, progress ).load( dataFile );
		}
		
	}
	
	
    /**
     * Создает редактор параметров и содержимого архива систем данных
     * 
     * @param meta информация о файле с данными
     */
    private static boolean editMeta( DataGroupMeta meta ) {
        // The returned flag is the dialog's result; false makes loadData() stop without loading.
        DataGroupLoaderEditor editor = new DataGroupLoaderEditor( meta );
        SuperDialog dialog = new SuperDialog( editor );    
        return dialog.showDialog( );
    }   
    
    
    /**
     * Задает состояние попытки открытия базы данных до загрузки данных из файла 
     * 
     * @param openDatabaseWarning текущее состояние
     * @param warningTitleByOpenDatabase заголовок предупреждения
     * @param warningMessageByOpenDatabase сообщение предупреждения об открытии базы данных
     */
    public static void setOpenDatabaseWarning( 
        boolean openDatabaseWarning
    	, String warningTitleByOpenDatabase
        , String warningMessageByOpenDatabase
    ) {
    	// The class name is needed because the parameter shadows the static field.
    	DataGroupManager.openDatabaseWarning = openDatabaseWarning;
        openDatabaseWarningTitle = warningTitleByOpenDatabase;
        openDatabaseWarningMessage = warningMessageByOpenDatabase;
    }

}

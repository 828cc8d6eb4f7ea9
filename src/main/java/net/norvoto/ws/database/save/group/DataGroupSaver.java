/*
 * Packs a chosen mix of database, settings files and archive folders into one zip file, copies it
 * to a target file, and estimates the raw and zipped sizes of that mix beforehand. save and
 * saveOnTheFly run the same pipeline: build a plain folder tree under a temp directory, write the
 * meta properties file into it, zip the tree into a dated .wdg file, then copy that file to the
 * target. The size getters fill lazily cached Long fields, which are shared by the estimates and
 * by the extracted size written into the package meta. The include flags on the meta are read when
 * sizes are summed and when the package is built, so they must be set before saving.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.general.DummyProgress;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsFileNameFilter;
import net.norvoto.ws.system.TempDir;

public class DataGroupSaver
{
    private final DataGroupMeta meta;
    private ProgressInterface progress;
    private final File databaseDir;
    private final TempDir tempDir;
    private final File uncompressedTempDir;
    private final File compressedTempDir;
    private final File compressedFile;
    private final File decompressedTempDir;
    /**
     * Minute-resolution timestamp, used only to name the zip file.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    /**
     * Size caches in bytes: null means not yet computed, and once set a value is reused for the
     * life of the saver, so later changes on disk are not seen.
     */
    private Long metaSize;
    private Long databaseSize;
    private Long settingsSize;
    private Long archiveSize;
    private Long metaZippedSize;
    private Long databaseZippedSize;
    private Long settingsZippedSize;
    private final boolean checkPackage;

    public DataGroupSaver(DataGroupMeta meta, boolean checkPackage)
    {
        this(meta, new DummyProgress(), checkPackage);
    }

    public DataGroupSaver(DataGroupMeta meta, File databaseDir, boolean checkPackage)
    {
        this(meta, databaseDir, new DummyProgress(), checkPackage);
    }

    public DataGroupSaver(DataGroupMeta meta, ProgressInterface progress, boolean checkPackage)
    {
        this(meta, new File(Database.getInstance().getEngine().getName()), progress, checkPackage);
    }

    /**
     * All paths are fixed here under one temp directory, and the zip file name carries the
     * construction time, not the save time.
     */
    public DataGroupSaver(DataGroupMeta meta, File databaseDir, ProgressInterface progress, boolean checkPackage)
    {
        this.meta = meta;
        this.progress = progress;
        this.databaseDir = databaseDir;
        this.checkPackage = checkPackage;
        this.tempDir = new TempDir("datagroupsave");
        this.uncompressedTempDir = new File(tempDir+"/uncompressed");
        this.compressedTempDir = new File(tempDir+"/compressed");
        this.compressedFile = new File(compressedTempDir+"/"+dateFormat.format(new Date())+".wdg");
        this.decompressedTempDir = new File(tempDir+"/decompressed");
    }

    public boolean isEnoughSpaceToSaveTo(File dir)
    {
        // Compares free space at the destination with the zipped estimate only, since just the
        // finished file is copied there.
        return dir.getFreeSpace() > getZippedGroupSize();
    }

    public boolean isEnoughSpace()
    {
        // Requires free space on the volume of Info's path above twice the raw size plus twice the
        // zipped size; for example, 100 MB raw and 40 MB zipped need more than 280 MB free.
        return new File(Info.getInstance().getPath()).getFreeSpace() > getGroupSize()*2 + getZippedGroupSize()*2;
    }

    public long getGroupSize()
    {
        // Meta is always counted and each optional part only when its flag is set, but a part
        // already cached keeps its first computed value.
        long size = 0;

        size += getMetaSize();
        if(meta.dbIncluded) size += getDatabaseSize();
        if(meta.settingsIncluded) size += getSettingsSize();
        if(meta.archiveIncluded) size += getArchiveSize();

        return size;
    }

    private long getMetaSize()
    {
        if(metaSize != null) return metaSize;

        // Byte count of the meta properties as text, taken from the meta fields as they are at the
        // first call.
        return metaSize = (long) meta.createProperties().getBytes("UTF-8","").length;
    }

    private long getDatabaseSize()
    {
        if(databaseSize != null) return databaseSize;

        // A null database folder counts as empty.
        return databaseSize = (databaseDir == null) ? 0 : FileUtils.getFolderSize(databaseDir);
    }

    private long getSettingsSize()
    {
        if(settingsSize != null) return settingsSize;

        long size = 0;

        // Raw settings size is the plain sum of the lengths of the files in Info's path that the
        // settings filter accepts.
        for(File file:listSettingsFiles()) size += file.length();

        return settingsSize = size;
    }

    public long getZippedGroupSize()
    {
        long size = 0;

        size += getMetaZippedSize();
        if(meta.dbIncluded) size += getDatabaseZippedSize();
        if(meta.settingsIncluded) size += getSettingsZippedSize();
        if(meta.archiveIncluded) size += getArchiveZippedSize();

        return size;
    }

    public long getMetaZippedSize()
    {
        if(metaZippedSize != null) return metaZippedSize;

        try
        {
            // On IOException the cache stays null and 0 is returned, so the next call tries again.
            return metaZippedSize = ZipUtils.exactSizeOfZippedByteArray(meta.createProperties().getBytes("UTF-8",""));
        }
        catch(IOException ex)
        {
            Log.error("Get size of properties.",ex);
            return 0;
        }
    }

    public long getDatabaseZippedSize()
    {
        if(databaseZippedSize != null) return databaseZippedSize;

        // In client mode the database counts as 0 and nothing is cached, so the mode is checked
        // again on every call.
        if(Database.getInstance().getEngine().getMode() == DatabaseMode.CLIENT_MODE) return 0;

        try
        {
            return databaseZippedSize = (databaseDir == null) ? 0 : ZipUtils.sizeOfZippedDirectory(databaseDir);
        }
        catch(IOException ex)
        {
            Log.error("Get size of database.",ex);
            return 0;
        }
    }

    public long getSettingsZippedSize()
    {
        if(settingsZippedSize != null) return settingsZippedSize;

        long size = 0;

        for(File file:listSettingsFiles())
        {
            try
            {
                // A settings file that fails to measure is logged and adds nothing, and the
                // partial sum is still cached.
                size += ZipUtils.exactSizeOfZippedFile(file);
            }
            catch(IOException ex)
            {
                Log.error("Get size of zipped settings file: "+file,ex);
            }
        }

        return settingsZippedSize = size;
    }

    public long getArchiveZippedSize()
    {
        // archive files are counted with their uncompressed size
        return getArchiveSize();
    }

    private long getArchiveSize()
    {
        if(archiveSize != null) return archiveSize;

        long size = 0;

        // Each archive year folder is measured recursively.
        for(File file:listArchiveFiles()) size += FileUtils.getFolderSize(file);

        return archiveSize = size;
    }

    public boolean save(File file)
    {
        try
        {
            Log.info("Save data to file: "+file);
            // The temp tree is built and zipped first, and only a successful zip is copied to the
            // target; the finally block closes the temp directory whether the steps succeed, fail
            // or throw.
            if(!compress()) return false;
            return saveTo(file);
        }
        finally{ tempDir.close(); }
    }

    public boolean saveOnTheFly(File file)
    {
        try
        {
            Log.info("Save data to file on the fly: "+file);
            // Same as save, except that the database folder is always copied as files instead of
            // being written out by the database engine.
            if(!compressOnTheFly()) return false;
            return saveTo(file);
        }
        finally{ tempDir.close(); }
    }

    private boolean saveTo(File file)
    {
        progress.setMessage(DatabaseBundle.getString("CREATING_FILE")+"...");
        // Copies the finished zip and returns whatever the copy reports.
        return FileUtils.copyFile(compressedFile, file);
    }

    private boolean compress()
    {
        // Any exception from building or zipping is logged and turned into false.
        try
        {
            progress.setMessage(DatabaseBundle.getString("BUILDING_DATA_PACKAGE")+"...");
            if(!buildPackage()) return false;
            progress.setMessage(DatabaseBundle.getString("COMPRESSING_DATA")+"...");
            if(!compressPackage()) return false;
            progress.setMessage(DatabaseBundle.getString("CHECKING_COMPRESSED_PACKAGE")+"...");

            return true;
        }
        catch(Exception e)
        {
            Log.error("Compress data group.",e);
            return false;
        }
    }

    private boolean compressOnTheFly()
    {
        try
        {
            progress.setMessage(DatabaseBundle.getString("BUILDING_DATA_PACKAGE")+"...");
            if(!buildPackageOnTheFly()) return false;
            progress.setMessage(DatabaseBundle.getString("COMPRESSING_DATA")+"...");
            if(!compressPackage()) return false;
            progress.setMessage(DatabaseBundle.getString("CHECKING_COMPRESSED_PACKAGE")+"...");

            return true;
        }
        catch(Exception e)
        {
            Log.error("Compress data group.",e);
            return false;
        }
    }

    private boolean buildPackage()
    {
        try
        {
            uncompressedTempDir.mkdirs();

            // Parts are built in this order, and a failed part stops the build; the size and meta
            // file come last, so extractedSize records the raw size of all chosen parts through
            // getGroupSize and its caches.
            if(meta.dbIncluded) if(!buildDatabase()) return false;
            if(meta.settingsIncluded) if(!buildSettings()) return false;
            if(meta.archiveIncluded) if(!buildArchive()) return false;
            meta.extractedSize = getGroupSize();
            // The meta file sits at the root of the package tree, next to the part folders.
            meta.createProperties().store(new File(uncompressedTempDir.getPath()+"/"+DataGroupConfiguration.META_FILE_NAME), "UTF-8","");

            return true;
        }
        catch(IOException ex)
        {
            Log.error("Build package.",ex);
            return false;
        }
    }

    private boolean buildPackageOnTheFly()
    {
        try
        {
            uncompressedTempDir.mkdirs();

            // Unlike buildPackage, the database here is always copied from databaseDir.
            if(meta.dbIncluded) if(!buildDatabaseOnTheFly()) return false;
            if(meta.settingsIncluded) if(!buildSettings()) return false;
            if(meta.archiveIncluded) if(!buildArchive()) return false;
            meta.extractedSize = getGroupSize();
            meta.createProperties().store(new File(uncompressedTempDir.getPath()+"/"+DataGroupConfiguration.META_FILE_NAME), "UTF-8","");

            return true;
        }
        catch(IOException ex)
        {
            Log.error("Build package.",ex);
            return false;
        }
    }

    private boolean buildDatabase()
    {
        try
        {
            // When databaseDir is the live engine's folder, the engine writes its own data into
            // the package root instead of the folder being copied; any other folder is copied as
            // in saveOnTheFly.
            if(databaseDir.equals(new File(Database.getInstance().getEngine().getName())))
            {
                if(!Database.getInstance().getEngine().saveDatabase(uncompressedTempDir.getPath())) return false;
            }
            else if(!buildDatabaseOnTheFly()) return false;

            return true;
        }
        catch(Exception e)
        {
            Log.error("Build database of data group.",e);
            return false;
        }

    }

    private boolean buildDatabaseOnTheFly()
    {
        try
        {
            File dir = new File(uncompressedTempDir+"/database");
            // The copy goes into a database subfolder of the package.
            dir.mkdirs();

            return FileUtils.copyDirectory(databaseDir, dir);
        }
        catch(Exception e)
        {
            Log.error("Build database of data group.",e);
            return false;
        }

    }

    private boolean buildSettings()
    {
        try
        {
            // Writes the in-memory settings to disk first, so the copied files are current.
            Settings.getInstance().store();

            File dir = new File(uncompressedTempDir+"/settings");
            dir.mkdirs();

            for(File file:listSettingsFiles())
            {
                // Files are copied flat, by name, into the settings folder; the first failed copy
                // aborts the whole build.
                if(!FileUtils.copyFile(file.getPath(),(dir+"/"+file.getName()))) return false;
            }

            return true;
        }
        catch(Exception e)
        {
            Log.error("Build settings of data group.",e);
            return false;
        }
    }

    private File[] listSettingsFiles()
    {
        File dir = new File(Info.getInstance().getPath());
        return dir.listFiles(new SettingsFileNameFilter());
    }

    private boolean buildArchive()
    {
        try
        {
            File dir = new File(uncompressedTempDir+"/archive");
            dir.mkdirs();

            for(File file:listArchiveFiles())
            {
                // Each archive folder keeps its own name under the archive folder.
                if(!FileUtils.copyDirectory(file,new File(dir,file.getName()))) return false;
            }

            return true;
        }
        catch(Exception e)
        {
            Log.error("Build archive of data group.",e);
            return false;
        }
    }

    private File[] listArchiveFiles()
    {
        // The archives are the year folders the archive handler lists (archive/<year>/database).
        Collection<String> names = Database.getInstance().getArchiveHandler().getArchiveNames();
        File dir = new File(Info.getInstance().getPath()+"/archive");
        File[] listFiles = dir.listFiles((folder,name) -> names.contains(name));
        // listFiles gives null when the archive folder is missing; that becomes an empty array, so
        // callers can loop without a check.
        return (listFiles==null) ? new File[]{} : listFiles;
    }


    private boolean compressPackage()
    {
        try
        {
            // The zip's parent folder must exist before zipDirectory writes compressedFile.
            compressedTempDir.mkdirs();

            ZipUtils.zipDirectory(uncompressedTempDir, compressedFile);

            return true;
        }
        catch(Exception ex)
        {
            Log.error("Compress package.",ex);
            return false;
        }
    }

    public void setProgress(ProgressInterface progress)
    {
        // Replaces the sink for the progress messages of later steps.
        this.progress = progress;
    }

}

/*
 * Compresses and decompresses raw byte arrays, files and directory trees, and estimates how large
 * their compressed form would be. Byte arrays go through `Deflater`/`Inflater` with zlib framing.
 * Single files go through `ZipOutputStream`/`ZipInputStream`. Directories are zipped in parallel
 * through commons-compress' `ParallelScatterZipCreator`. The size estimators either compress
 * everything into a byte-counting stream or compress a fixed sample of `BUFFER_SIZE` blocks and
 * scale the result.
 */
package net.norvoto.commons.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.norvoto.commons.LenghtOutputStream;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.parallel.InputStreamSupplier;

public class ZipUtils {

	/**
	 * Chunk size for deflate/inflate output and copy buffers, and the block size used when
	 * sampling for size estimates.
	 */
	public static final int BUFFER_SIZE = 64 * 1024;
	/**
	 * Number of `BUFFER_SIZE` blocks taken as a sample; inputs of at most this many whole blocks
	 * are measured exactly instead.
	 */
	public static final int ZIP_SAMPLES = 10;

	public static byte[] zipByteArray(byte[] file) throws IOException {
		// Uses compression level 8.
		return zipByteArray(file, 8);
	}

	/**
	 * The zlib-wrapped output (`nowrap` false) is what `unzipByteArray` expects, since it also
	 * uses a non-nowrap `Inflater`.
	 */
	public static byte[] zipByteArray(byte[] file, int level) throws IOException {
		byte[] byReturn = null;
		Deflater oDeflate = new Deflater(level, false);
		oDeflate.setInput(file);
		oDeflate.finish();
		try (ByteArrayOutputStream oZipStream = new ByteArrayOutputStream()) {
			// Input is fully supplied and `finish()` called before the loop, so `deflate` is
			// drained in `BUFFER_SIZE` chunks until the end of the stream is emitted.
			while (!oDeflate.finished()) {
				final byte[] byRead = new byte[BUFFER_SIZE];
				final int iBytesRead = oDeflate.deflate(byRead);
				if (iBytesRead == byRead.length) {
					oZipStream.write(byRead);
				} else {
					oZipStream.write(byRead, 0, iBytesRead);
				}
			}
			// Releases the native zlib memory of this `Deflater` before the bytes are returned.
			oDeflate.end();
			byReturn = oZipStream.toByteArray();
		}
		return byReturn;
	}

	public static long sizeOfZippedByteArray(byte[] file) throws IOException {
		final int fullLength = file.length;
		// Counts only whole blocks, so a trailing partial block is never sampled but still counts
		// in `fullLength`.
		final int parts = (int) (fullLength / BUFFER_SIZE);

		// if the file is small, we do not try to sample
		if (parts <= ZIP_SAMPLES) {
			return exactSizeOfZippedByteArray(file);
		}

		// create shrunk-to-sample array:
		final byte[] sampleArray = new byte[ZIP_SAMPLES * BUFFER_SIZE];
		final int ratio = Math.max(1, parts / ZIP_SAMPLES);
		int pos = 0;
		for (int fullPos = 0; fullPos < parts; fullPos++) {
			if (fullPos % ratio == 0 && pos < ZIP_SAMPLES) {
				System.arraycopy(file, fullPos * BUFFER_SIZE, sampleArray, pos * BUFFER_SIZE, BUFFER_SIZE);
				pos++;
			}
		}
		// get sample and multiply size
		return (int) (exactSizeOfZippedByteArray(sampleArray) * ((double) fullLength / (double) sampleArray.length));
	}

	/**
	 * Compresses with default settings into a stream that only counts bytes, so the whole result
	 * is never held in memory.
	 */
	public static long exactSizeOfZippedByteArray(byte[] file) throws IOException {
		final Deflater oDeflate = new Deflater();
		oDeflate.setInput(file);
		oDeflate.finish();
		try (final LenghtOutputStream los = new LenghtOutputStream()) {
			final byte[] byRead = new byte[BUFFER_SIZE];
			while (!oDeflate.finished()) {
				final int iBytesRead = oDeflate.deflate(byRead);
				if (iBytesRead == byRead.length) {
					los.write(byRead);
				} else {
					los.write(byRead, 0, iBytesRead);
				}
			}
			oDeflate.end();
			return los.getLength();
		}
	}

	/**
	 * Reverses `zipByteArray`. A null input yields null rather than an exception.
	 */
	public static byte[] unzipByteArray(byte[] file) throws IOException {
		if (file == null) {
			return null;
		}
		byte[] byReturn = null;

		final Inflater oInflate = new Inflater(false);
		oInflate.setInput(file);
		try {
			try (ByteArrayOutputStream oZipStream = new ByteArrayOutputStream()) {
				// Input without an end marker makes inflate return 0 while finished() stays false,
				// which is reported as an IOException.
				while (!oInflate.finished()) {
					final byte[] byRead = new byte[BUFFER_SIZE];
					final int iBytesRead = oInflate.inflate(byRead);
					// Zero output while the inflater still wants more input or a preset dictionary
					// means the data ended early. Without this check the loop would spin forever.
					if (iBytesRead == 0 && (oInflate.needsInput() || oInflate.needsDictionary())) {
						throw new IOException("Attempting to unzip incomplete zipped data.");
					}
					if (iBytesRead == byRead.length) {
						oZipStream.write(byRead);
					} else {
						oZipStream.write(byRead, 0, iBytesRead);
					}
				}
				byReturn = oZipStream.toByteArray();
			}
		} catch (DataFormatException ex) {
			throw new IOException("Attempting to unzip file that is not zipped.");
		}
		return byReturn;
	}

	/**
	 * Returns the bytes of the named entry. Both a missing entry and any read failure give null.
	 */
	public static byte[] unzipEntryBytes(File file, String entryPath) {
		try (ZipFile zipFile = new ZipFile(file)) {
			final ZipEntry entry = zipFile.getEntry(entryPath);
			if (entry == null) {
				return null;
			}
			try (InputStream inputStream = zipFile.getInputStream(entry)) {
				return inputStream.readAllBytes();
			}
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * Same sampling scheme as `sizeOfZippedByteArray`, but blocks are read from disk and skipped
	 * blocks are passed over with `skip`. The result is scaled by the true `file.length()`, while
	 * block counting is capped at `Integer.MAX_VALUE`.
	 */
	public static long sizeOfZippedFile(File file) throws FileNotFoundException, IOException {

		final long fullLength = Math.min(Integer.MAX_VALUE, file.length());
		final int parts = (int) (fullLength / BUFFER_SIZE);

		// if the file is small, we do not try to sample
		if (parts <= ZIP_SAMPLES) {
			return exactSizeOfZippedFile(file);
		}

		// create shrunk-to-sample array:
		final byte[] sampleArray = new byte[ZIP_SAMPLES * BUFFER_SIZE];
		// `parts` exceeds `ZIP_SAMPLES` here, so the ratio is at least 1 and the modulo below is
		// defined.
		final long ratio = parts / ZIP_SAMPLES;
		int pos = 0;
		int fullPos = 0;
		try (FileInputStream fis = new FileInputStream(file)) {
			for (fullPos = 0; fullPos < parts; fullPos++) {
				if ((fullPos % ratio) == 0 && (pos < ZIP_SAMPLES)) {
					fis.read(sampleArray, pos * BUFFER_SIZE, BUFFER_SIZE);
					pos++;
				} else {
					fis.skip(BUFFER_SIZE);
				}
			}
		}
		// get sample and multiply size
		return (long) (exactSizeOfZippedByteArray(sampleArray) * ((double) file.length() / (double) sampleArray.length));
	}

	/**
	 * Measures a complete single-entry zip archive, so local headers and the central directory are
	 * part of the count, not just the deflated data.
	 */
	public static long exactSizeOfZippedFile(File file) throws FileNotFoundException, IOException {
		try (LenghtOutputStream sos = new LenghtOutputStream()) {
			try (ZipOutputStream zos = new ZipOutputStream(sos)) {
				int bytesIn = 0;
				// Reads in 1,024-byte chunks (`BUFFER_SIZE` shifted right by 6).
				byte[] buffer = new byte[BUFFER_SIZE >> 6];
				try (FileInputStream fis = new FileInputStream(file)) {
					ZipEntry anEntry = new ZipEntry(file.getName());
					zos.putNextEntry(anEntry);
					while ((bytesIn = fis.read(buffer)) != -1) {
						zos.write(buffer, 0, bytesIn);
					}
				}
			}
			// Read after the `ZipOutputStream` has closed, so the entry trailer and central
			// directory written on close are included.
			return sos.getLength();
		}
	}

	/**
	 * Creates a zip file from source file to target place.
	 * @param flSource source file
	 * @param flTarget target zip file
	 */
	public static void zipFileToFile(File flSource, File flTarget) throws IOException {
		try (FileOutputStream fos = new FileOutputStream(flTarget); //
				ZipOutputStream zos = new ZipOutputStream(fos); //
				FileInputStream in = new FileInputStream(flSource);) {
			// The entry is named after the source file only, without any directory part.
			ZipEntry ze = new ZipEntry(flSource.getName());
			zos.putNextEntry(ze);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
		}
	}

	/**
	 * Extracts the first entry of a zip file to the target file.
	 * @param flSource source zip file
	 * @param flTarget target file
	 */
	public static void unzipFileToFile(File flSource, File flTarget) throws IOException {
		try (FileInputStream in = new FileInputStream(flSource); //
				ZipInputStream zis = new ZipInputStream(in);) {
			// Only the first entry is extracted. An archive with no entries leaves the target file
			// uncreated.
			ZipEntry nextEntry = zis.getNextEntry();
			if (nextEntry != null) {
				try (FileOutputStream fos = new FileOutputStream(flTarget)) {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				}
			}
		}
	}

	/**
	 * Sums per-file estimates. Each file is measured as its own single-entry archive, so
	 * per-archive overhead is counted once per file.
	 */
	public static long sizeOfZippedDirectory(File dir) throws FileNotFoundException, IOException {
		if (dir.isFile()) {
			return sizeOfZippedFile(dir);
		}
		long l = 0;
		for (File f : dir.listFiles()) {
			l += sizeOfZippedDirectory(f);
		}
		return l;
	}

	public static long exactSizeOfZippedDirectory(File dir) throws FileNotFoundException, IOException {
		if (dir.isFile()) {
			return exactSizeOfZippedFile(dir);
		}
		long l = 0;
		for (File f : dir.listFiles()) {
			l += exactSizeOfZippedDirectory(f);
		}
		return l;
	}

	public static void zipDirectory(File dir2zip, File dstFile) throws FileNotFoundException, IOException, InterruptedException, ExecutionException {
		// Using the zipped directory as the base makes entry names relative to its own root.
		zipDirectory(dir2zip, dir2zip, dstFile);
	}

	public static void zipDirectory(File baseDir, File dir2zip, File dstFile) throws FileNotFoundException, IOException, InterruptedException, ExecutionException {
		try (FileOutputStream zos = new FileOutputStream(dstFile)) {
			zipDirectoryParallel(baseDir, dir2zip, zos);
		}
	}

	public static void zipDirectoryParallel(File baseDir, File zipDir, OutputStream out) throws IOException, InterruptedException, ExecutionException {
		// Uses one thread per available processor.
		zipDirectoryParallel(baseDir, zipDir, out, Runtime.getRuntime().availableProcessors());
	}

	public static void zipDirectoryParallel(File baseDir, File zipDir, OutputStream out, int threads) throws IOException, InterruptedException, ExecutionException {
		// Thread counts of zero or less are clamped to 1.
		final ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, threads));

		try {
			final ParallelScatterZipCreator scatter = new ParallelScatterZipCreator(pool);

			final Path basePath = baseDir.toPath().toAbsolutePath().normalize();

			// All entries must be registered with `scatter` before `writeTo`, which compresses
			// them on the pool and then concatenates the results.
			addFilesRecursive(basePath, zipDir, scatter);

			// Closing `zaos` also closes `bos` and with it the caller's stream `out`.
			try (BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE); ZipArchiveOutputStream zaos = new ZipArchiveOutputStream(bos)) {
				zaos.setMethod(ZipArchiveOutputStream.DEFLATED);
				zaos.setLevel(Deflater.DEFAULT_COMPRESSION);
				zaos.setUseZip64(Zip64Mode.AsNeeded);

				scatter.writeTo(zaos);

				zaos.finish();
			}
		} finally {
			// Runs in `finally`, so pool threads are released even when adding or writing entries
			// throws.
			pool.shutdown();
		}
	}

	/**
	 * Walks the tree depth-first and registers every regular file. Empty directories produce no
	 * entry.
	 */
	private static void addFilesRecursive(Path basePath, File currentDir, ParallelScatterZipCreator scatter) throws FileNotFoundException, IOException {
		final File[] dirList = currentDir.listFiles();
		if (dirList == null) {
			return;
		}
		for (final File f : dirList) {
			if (f.isDirectory()) {
				addFilesRecursive(basePath, f, scatter);
			} else {
				final Path filePath = f.toPath().toAbsolutePath().normalize();
				String entryName;
				try {
					// For example, base `/data` and file `/data/a/b.txt` give `a/b.txt`.
					// `relativize` throws when the paths cannot be related, such as different
					// roots, and then only the bare file name is used.
					entryName = basePath.relativize(filePath).toString();
				} catch (IllegalArgumentException ex) {
					entryName = f.getName();
				}

				// Normalize path separators for zip entries
				entryName = entryName.replace(File.separatorChar, '/');

				// ensure entry does not begin with '/'
				if (entryName.startsWith("/")) {
					entryName = entryName.substring(1);
				}
				final ZipArchiveEntry entry = new ZipArchiveEntry(entryName);
				entry.setMethod(ZipArchiveEntry.DEFLATED);

				// The file is opened lazily when the pool compresses the entry. The checked
				// `FileNotFoundException` is wrapped because the supplier cannot throw it.
				final InputStreamSupplier supplier = () -> {
					try {
						return new BufferedInputStream(new FileInputStream(f), BUFFER_SIZE);
					} catch (FileNotFoundException e) {
						throw new UncheckedIOException(e);
					}
				};
				scatter.addArchiveEntry(entry, supplier);
			}
		}
	}

	/**
	 * Unzips the zip file into a folder.
	 * @param inFile     source zip file
	 * @param outFolder  target folder
	 * @return always true
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static boolean unzipDirectory(File inFile, File outFolder) throws FileNotFoundException, IOException {
		// Entries are streamed in archive order. Folders are created on demand from each entry's
		// directory part.
		try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(inFile)))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				String entryName = entry.getName();
				entryName = entryName.replace("\\", "/");
				// skip entries that would resolve outside the target folder
				if (!new File(outFolder.getPath() + "/" + entryName).toPath().toAbsolutePath().normalize()
						.startsWith(outFolder.toPath().toAbsolutePath().normalize())) {
					continue;
				}
				// `mkdirs` runs before the file is opened, because `FileOutputStream` cannot
				// create missing parent folders.
				String subFolderName = FileUtils.extractDirectoryFromPath(entryName);
				if (subFolderName.length() > 0) {
					File subFolder = new File(outFolder.getPath() + "/" + subFolderName);
					if (!subFolder.exists()) {
						subFolder.mkdirs();
					}
				}
				// Names ending in `/` are directory entries, which need only the folder creation
				// above.
				if (!entryName.endsWith("/")) {
					final byte[] data = new byte[BUFFER_SIZE];
					try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFolder.getPath() + "/" + entryName), BUFFER_SIZE)) {
						int count;
						// `ZipInputStream.read` returns -1 at the end of the current entry, not of
						// the whole archive.
						while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
							out.write(data, 0, count);
						}
						out.flush();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Unzips a subdirectory of a zip file into a folder. It is also possible
	 * to unzip to the package root.
	 * If subDirectory is set to "" or "/", the whole zip gets unzipped 
	 * into the outFolder directly.
	 * @param inFile        zipfile
	 * @param outFolder     base folder into which the zip should be unzipped
	 * @param subDirectory  the folder from inside the zip package that should be unzipped
	 * @return true if the unzip was successful
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static boolean unzipSubdirectory(File inFile, File outFolder, String subDirectory) throws FileNotFoundException, IOException {
		// Like `unzipDirectory`, but only entries under `subDirectory` are written, with that
		// prefix removed.
		try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(inFile)))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				String entryName = entry.getName();
				entryName = entryName.replace("\\", "/");
				// Strips the subDirectory prefix in three forms: as given, with an added leading
				// slash, or with a leading slash only in subDirectory. Entries that match none
				// are skipped.
				if (entryName.startsWith(subDirectory)) {
					entryName = entryName.substring(subDirectory.length());
				} else if (entryName.startsWith("/" + subDirectory)) {
					entryName = entryName.substring(subDirectory.length() + 1);
				} else if (("/" + entryName).startsWith(subDirectory)) {
					entryName = entryName.substring(subDirectory.length() - 1);
				} else {
					continue;
				}
				// skip entries that would resolve outside the target folder
				if (!new File(outFolder.getPath() + "/" + entryName).toPath().toAbsolutePath().normalize()
						.startsWith(outFolder.toPath().toAbsolutePath().normalize())) {
					continue;
				}
				String subFolderName = FileUtils.extractDirectoryFromPath(entryName);
				if (subFolderName.length() > 0) {
					File subFolder = new File(outFolder.getPath() + "/" + subFolderName);
					if (!subFolder.exists()) {
						subFolder.mkdirs();
					}
				}
				if (!entryName.endsWith("/")) {
					final byte[] data = new byte[BUFFER_SIZE];
					try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFolder.getPath() + "/" + entryName), BUFFER_SIZE)) {
						int count;
						while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
							out.write(data, 0, count);
						}
						out.flush();
					}
				}
			}
		}
		// Reached whenever no exception occurred, including when no entry matched `subDirectory`.
		return true;
	}

}

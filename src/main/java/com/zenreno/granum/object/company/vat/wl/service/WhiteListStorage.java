/*
 * Prepares the JSON file for one date in a local storage directory by downloading and unpacking a
 * 7z archive. File names come from patterns whose placeholder is replaced by the compact date with
 * dashes removed, and getFullPath places them under the storage directory. isReadyToUse only
 * reports the current state, while update also runs the download when needed. In that path the
 * archive is fetched under a temporary name, renamed to its final name, unpacked into the storage
 * directory with any existing files moved to .backup, and deleted after a successful unpack. A
 * temporary file that cannot be renamed is treated as still being written by another download.
 */
package com.zenreno.granum.object.company.vat.wl.service;

import com.zenreno.granum.core.HttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.SevenZipNativeInitializationException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

public class WhiteListStorage {
    private String requestDateStr = "";
    private String compactRequestDateStr = "";

    /**
     * Each constant carries a string form returned by getValue.
     */
    public enum WhiteListUpdateActionType {
        ADD_GRANUM_TASK ("addGranumTask"),
        DOWNLOAD_NOW ("downloadNow"),
        UNKNOWN("unknown");

        private String value;
        WhiteListUpdateActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }


    /**
     * Patterns filled with the compact date: the archive is written under the .temp name during
     * download and renamed to the .7z name once complete, while the .json and its .sha512sum
     * companion mark finished storage.
     */
    private String downloadFileUrl = "https://plikplaski.mf.gov.pl/pliki/%compactRequestDate%.7z";
    private String downloadTempFileName = "%compactRequestDate%.7z.temp";
    private String downloadCompleteFileName = "%compactRequestDate%.7z";
    private String completeSumFileName = "%compactRequestDate%.json.sha512sum";
    private String completeFileName = "%compactRequestDate%.json";

    private String storageDir = "";

    /**
     * isReadyToUse returns FILE_EXISTS, DOWNLOADING or FILE_NOT_FOUND; DOWNLOADED and
     * INTERNAL_ERROR come only from update.
     */
    public enum WhiteListStorageStatus {
        DOWNLOADED,
        FILE_EXISTS,
        DOWNLOADING,
        INTERNAL_ERROR,
        FILE_NOT_FOUND
    }

    public WhiteListStorage(String storageDir, String requestDateStr) {
        setStorageDir(storageDir);
        setRequestDate(requestDateStr);
    }

    // Ustawiamy katalog przechowywania plikow JSON
    private void setStorageDir(String storageDir) {
        this.storageDir = storageDir;
    }

    // Ustawiamy datę do walidacji
    private void setRequestDate(String requestDateStr) {
        this.requestDateStr = requestDateStr;
        this.compactRequestDateStr = requestDateStr.replace("-", "" );
    }

    public WhiteListStorageStatus isReadyToUse() {
        String downloadTempFile = generateFileNameByRequestDate(downloadTempFileName);
        String completeFile = generateFileNameByRequestDate(completeFileName);
        String completeSumFile = generateFileNameByRequestDate(completeSumFileName);
        // Both the JSON and its checksum file must be present; the checksum file is only tested
        // for existence, never compared.
        boolean isCompleteFileExists = isExists(completeFile) && isExists(completeSumFile);
        boolean isDownloadTempFileExists = isExists(downloadTempFile);

        if (isCompleteFileExists) {
            return WhiteListStorageStatus.FILE_EXISTS;
        } else if (isDownloadTempFileExists) {
            // A leftover temp file that can be renamed counts as abandoned and is reported the
            // same way as a missing file.
            if (fileIsUsed(downloadTempFile)) {
                return WhiteListStorageStatus.DOWNLOADING;
            } else {
                return WhiteListStorageStatus.FILE_NOT_FOUND;
            }
        } else {
            return WhiteListStorageStatus.FILE_NOT_FOUND;
        }
    }

    public WhiteListStorageStatus update() throws FileNotFoundException {
        String downloadTempFile = generateFileNameByRequestDate(downloadTempFileName);
        String completeFile = generateFileNameByRequestDate(completeFileName);
        String completeSumFile = generateFileNameByRequestDate(completeSumFileName);

        boolean isNeedUpdate = false;

        boolean isCompleteFileExists = isExists(completeFile) && isExists(completeSumFile);
        if (isCompleteFileExists) {
            return WhiteListStorageStatus.FILE_EXISTS;
        } else if (isExists(downloadTempFile)) {
            if (fileIsUsed(downloadTempFile)) {
                return WhiteListStorageStatus.DOWNLOADING;
            } else {
                // An abandoned temp file does not block a new download.
                isNeedUpdate = true;
            }
        } else {
            isNeedUpdate = true;
        }

        // DOWNLOADED means the JSON exists afterwards; download or unpack errors that were only
        // printed collapse to INTERNAL_ERROR, while FileNotFoundException from the download passes
        // through to the caller.
        if (isNeedUpdate && updateProcess()) {
            return WhiteListStorageStatus.DOWNLOADED;
        }
        return WhiteListStorageStatus.INTERNAL_ERROR;
    }

    private String generateFileNameByRequestDate(String fileNamePattern) {
        String fileName = fileNamePattern;
        fileName = fileName.replace("%compactRequestDate%", compactRequestDateStr);
        return fileName;
    }

    private boolean isExists(String fileNameOrFilePath) {
        String fullPath = getFullPath(fileNameOrFilePath);
        File f = new File(fullPath);
        return f.exists();
    }

    private String getFullPath(String fileName) {
        String path = fileName;
        if (!path.startsWith(storageDir)) {
            path = storageDir + File.separatorChar + path;
        }
        return path;
    }

    private boolean updateProcess() throws FileNotFoundException {
        String downloadUrl = getDownloadFileUrl();
        String downloadTempFilePath = getFullPath(generateFileNameByRequestDate(downloadTempFileName));
        String downloadCompleteFilePath = getFullPath(generateFileNameByRequestDate(downloadCompleteFileName));

        HttpClient client = new HttpClient();
        // An archive already under its final name, such as one left by a run whose unpack failed,
        // is unpacked again without downloading.
        boolean downloaded7z = isExists(downloadCompleteFilePath);
        boolean unpacked7z = false;
        try {
            // Jeżeli nie ma pliku do rozpakowania, to ściągamy plik
            if (!downloaded7z) {
                try {
                    // FileNotFoundException is rethrown to update's caller, while other
                    // IOExceptions are printed by the outer catch.
                    downloaded7z = client.download(downloadUrl, downloadTempFilePath);
                } catch (FileNotFoundException e) {
                    throw e;
                }
                if (downloaded7z) {
                    // Jak się pobierze plik 7z, zmieniamy nazwę pliku tymczasowego
                    boolean renamedTempFile = renameFile(downloadTempFilePath, downloadCompleteFilePath);
                    if (!renamedTempFile) {
                        afterTempFilePathRenameFailed(downloadTempFilePath);
                    }
                }
            }
            // Unpack runs even when the download reported failure; the archive is then missing,
            // opening it throws an IOException inside unpack, and false is returned.
            unpacked7z = unpack(downloadCompleteFilePath);

            // Jeżeli ściągnięto i rozpakowano, to .7z do kosza
            if (downloaded7z && unpacked7z) {
                deleteFile(downloadCompleteFilePath);
            }

        }
        catch (FileNotFoundException e) {
            throw e;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Success is judged by the JSON alone, not by the unpack result or the checksum file.
        return isRequestDateFileExists();
    }

    private void afterTempFilePathRenameFailed(String filePath) throws IOException {
        deleteFile(filePath);
        String err = String.format("Nie można zmienić nazwy pliku %s.", filePath);
        throw new IOException(err);
    }

    private boolean unpack(String filePath) {
        boolean result = false;
        try {
            // Loads the native 7z binding from the platform jar; an initialization failure is
            // caught below and yields false.
            SevenZip.initSevenZipFromPlatformJAR();
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
            IInArchive inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFile));
            ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();
            for (final ISimpleInArchiveItem item : simpleInArchive.getArchiveItems()) {
                final int[] hash = new int[]{0};
                // Entry paths are resolved against the storage directory, and any entry that would
                // land outside it, or on the directory itself, is skipped.
                String exFilePath = getFullPath(item.getPath());
                if (!isInsideStorageDir(exFilePath)) {
                    continue;
                }
                String exBckpFilePath = exFilePath + ".backup";
                // An existing file is moved aside to .backup, replacing an older backup, before it
                // is overwritten.
                if (isExists(exFilePath)) {
                    renameFile(exFilePath, exBckpFilePath);
                }

                if (!item.isFolder()) {
                    final File file = new File(exFilePath);
                    final FileOutputStream fos = new FileOutputStream(file);
                    final long[] sizeArray = new long[1];
                    final boolean[] writeFailed = new boolean[1];

                    // Write errors are recorded rather than thrown so extraction of the entry
                    // completes; the callback always reports the whole chunk as consumed.
                    ExtractOperationResult res = item.extractSlow(new ISequentialOutStream() {

                        @Override
                        public int write(byte[] data) throws SevenZipException {
                            try {
                                fos.write(data);
                            } catch (Exception e) {
                                writeFailed[0] = true;
                                e.printStackTrace();
                            }
                            hash[0] ^= Arrays.hashCode(data); // Consume data
                            sizeArray[0] += data.length;
                            return data.length; // Return amount of consumed data
                        }
                    }, "");
                    fos.close();
                    // A partially written file is deleted; the backup made above stays under its
                    // .backup name.
                    if (writeFailed[0]) {
                        deleteFile(exFilePath);
                    }
                    // result becomes true once any file entry extracts with OK and no write error
                    // and is never reset, so one good entry is enough.
                    if (res == ExtractOperationResult.OK && !writeFailed[0]) {
                        result = true;
                    }
                }
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (SevenZipNativeInitializationException e) {
            e.printStackTrace();
        } catch (SevenZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isInsideStorageDir(String filePath) {
        try {
            // Both paths are made absolute and normalized so .. segments resolve before the check,
            // which rejects storage/../x.json. Path.startsWith compares whole name elements, so a
            // sibling such as storage2 does not pass, and an invalid path throws a
            // RuntimeException and is rejected.
            Path base = Paths.get(storageDir).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String getDownloadFileUrl() {
        return downloadFileUrl.replace("%compactRequestDate%", compactRequestDateStr);
    }

    // Plik uznajemy za uzywany, jezeli nie da sie zmienic jego nazwy
    private boolean fileIsUsed(String fileName) {
        String filePath = getFullPath(fileName);
        String testFIlePath = filePath + ".test";
        // If the first rename succeeds, the file is moved back and treated as free; the result of
        // the rename back is not checked.
        boolean canRenamed = renameFile(filePath, testFIlePath);
        if (canRenamed) {
            renameFile(testFIlePath, filePath);
            return false;
        }
        return true;
    }

    private boolean renameFile(String sourcePath, String destPath) {
        boolean sourceExists = true;
        boolean destExists = false;
        try{
            // An existing destination is moved to .backup first, replacing any earlier backup.
            destExists = Files.exists(Paths.get(destPath), LinkOption.NOFOLLOW_LINKS);
            if (destExists) {
                String backupDestPath = destPath + ".backup";
                Files.move(Paths.get(destPath), Paths.get(backupDestPath), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(Paths.get(sourcePath), Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
            // Success is confirmed from the file system as source gone and destination present.
            // Any exception is swallowed and, because sourceExists starts true, yields false.
            destExists = Files.exists(Paths.get(destPath), LinkOption.NOFOLLOW_LINKS);
            sourceExists = Files.exists(Paths.get(sourcePath), LinkOption.NOFOLLOW_LINKS);
        } catch (Exception e) { }
        return ( !sourceExists && destExists);
    }

    private boolean deleteFile(String filePath) {
        try {
            // A missing file also throws, as NoSuchFileException, and returns false after printing
            // the stack trace.
            Files.delete(Paths.get(filePath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isStorageExists() {
        // storageDir always starts with itself, so getFullPath returns it unchanged here.
        String fullPath = getFullPath(storageDir);
        Path path = Paths.get(fullPath);
        boolean isExist = Files.exists(path, LinkOption.NOFOLLOW_LINKS);
        try {
            if (!isExist) {
                // Missing directories are created along the way; FileAlreadyExistsException is
                // caught before the general IOException so it does not return false, and the final
                // existence check decides the result.
                Files.createDirectories(path);
            }
        } catch (FileAlreadyExistsException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return Files.exists(Paths.get(fullPath), LinkOption.NOFOLLOW_LINKS);
    }

    public boolean isRequestDateFileExists() {
        // Only the JSON is checked here, unlike isReadyToUse, which also requires the checksum
        // file.
        String fullPath = getFullPath(generateFileNameByRequestDate(completeFileName));
        return Files.exists(Paths.get(fullPath), LinkOption.NOFOLLOW_LINKS);
    }

}

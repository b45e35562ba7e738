/*
 * Rotates public certificates across a fixed set of files in one directory. A counter stored in
 * "cert.gen" picks the next file, "trust_public_cert_N.crt", and after each write the counter
 * advances modulo 20, so at most 20 files exist and the oldest is overwritten. Callers must follow
 * lockCertDir, loadCertFileIndex, write to certFile, writeCertFileIndex, then release in a finally
 * block. The in-process lock is shared by path through LockRegistry, and a file lock on "cert.lck"
 * guards against other processes. certFile and nextCertFileNo are mutable state that is valid only
 * between loadCertFileIndex and release.
 */
package app.certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public final class RotatingCertStore {

	public static final Logger logger;

	public final File certDir;
	public File certFile;
	public int nextCertFileNo;
	public RandomAccessFile lockFile;
	public FileLock fileLock;
	public FileChannel lockChannel;
	public final Lock lock;

	public final void lockCertDir() throws IOException {
		// The thread lock is taken first and stays held if the steps below throw, so release must
		// still be called.
		lock.lock();
		// The lock file lives in the directory returned by CertFiles.getCertDir2.
		File lockFile = CertFiles.getCertLockFile(CertFiles.getCertDir2());

		this.lockFile = new RandomAccessFile(lockFile, "rws");
		this.lockChannel = this.lockFile.getChannel();
		// tryLock does not wait: a lock held by another process gives null here and the install
		// fails with an IOException.
		this.fileLock = this.lockChannel.tryLock();
		if (this.fileLock == null){
			File lockFile1 = CertFiles.getCertLockFile(CertFiles.getCertDir2());

			throw new IOException(new StringBuilder("cannot get lock for ").append(lockFile1).toString());
		}
	}

	public final void loadCertFileIndex() throws IOException {
		File genFile = CertFiles.getCertGenFile2(this.certDir);
		// A missing or unreadable counter yields 0, so writing restarts at
		// "trust_public_cert_0.crt".
		nextCertFileNo = readFileInt(genFile, 0);
		File certDir = this.certDir;
		String certFileName = "trust_public_cert_" + nextCertFileNo + ".crt";
		certFile = new File(certDir, certFileName);
		// The target file is created empty if absent, and an existing file is later overwritten in
		// full.
		if ((!certFile.exists()) && (!certFile.createNewFile())) {
			throw new IOException(certFile + "cannot be created");
		}
	}

	/**
	 * Frees resources in reverse order of acquisition: file lock, channel, then file, each through
	 * a quiet close task, and only then the thread lock. unlock requires the calling thread to
	 * hold the lock, so release pairs with one lockCertDir call.
	 */
	public final void release() {
		if (fileLock != null) {
			FileUtils.closeQuietly(new ReleaseLockTask(this));
			fileLock = null;
		}
		if (lockChannel != null) {
			FileUtils.closeQuietly(new CloseChannelTask(this));
			lockChannel = null;
		}
		if (lockFile != null) {
			FileUtils.closeQuietly(new CloseFileTask(this));
			lockFile = null;
		}
		lock.unlock();
	}

	public final void writeCertFileIndex() {
		File certGenFile = CertFiles.getCertGenFile2(this.certDir);
		int count = nextCertFileNo;
		count++;
		// Worked example: after writing file 19, the counter becomes 20 % 20 = 0, so the next
		// install reuses file 0.
		int newCount = count % 20;
		// A write failure is only logged, so the next install may reuse the same file number.
		writeFileInt(certGenFile, newCount);
	}

	/** Reads an int from an object stream file, falling back to the default value on I/O errors. */
	private static int readFileInt(File file, int defaultValue) {
		ObjectInputStream stream = null;
		try {
			try {
				stream = new ObjectInputStream(new FileInputStream(file));
				return stream.readInt();
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (IOException e) {
			FileUtils.logger.throwing(FileUtils.class.getName(), "read(File f,int defaultValue)", e);
			FileUtils.logger.severe("Exception occurs , we return default value +" + defaultValue);
			return defaultValue;
		}
	}

	/** Writes an int to an object stream file; I/O errors are only logged. */
	private static void writeFileInt(File file, int count) {
		ObjectOutputStream stream = null;
		try {
			try {
				stream = new ObjectOutputStream(new FileOutputStream(file));
				stream.writeInt(count);
				stream.flush();
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (IOException e) {
			FileUtils.logger.throwing(FileUtils.class.getName(), "write(File f,int count)", e);
		}
	}

	@Override
	public final String toString() {
		String separator = ", ";
		String result = RotatingCertStore.class.getName() +
				"[certDir=" + certDir +
				", certFile=" + certFile +
				separator +
				"nextCertFileNo=" + nextCertFileNo +
				"]";

		return result;
	}

	static {
		logger = Logger.getLogger(RotatingCertStore.class.getName());
	}

	public RotatingCertStore(File certDir) {
		this.certDir = certDir;
		String certDirPath = certDir.getAbsolutePath();
		ConcurrentHashMap localConcurrentHashMap = LockRegistry.locks;

		// Two stores on the same path may race here; putIfAbsent keeps only the first lock, and
		// the re-read below makes both use it.
		Lock lock = ((Lock)localConcurrentHashMap.get(certDirPath));
		if (lock == null) {
			localConcurrentHashMap.putIfAbsent(certDirPath, new ReentrantLock());
		}

		this.lock = ((Lock)localConcurrentHashMap.get(certDirPath));
	}
}

package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * TCP session
 */
public class TcpSession implements Parcelable {
    private static final String TAG = "TcpSession";
    private ReentrantLock takeLock = new ReentrantLock();
    public final ReentrantLock lock = new ReentrantLock();
    public ParcelFileDescriptor pfd = null;
    public String busName = "";
    public String groupId = "";
    public String peerIp = "";
    public int busVersion;
    public byte[] cert = null;
    public boolean serverSide = false;
    public int peerPort = 0;
    public int uid = -1;
    public int pid = -1;
    AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Starts at 0. The lock guards this count together with pfd.
     */
    public AtomicInteger refCount = new AtomicInteger();
    AtomicBoolean pairSetupEvtEnable = new AtomicBoolean(false);

    public static final Parcelable.Creator<TcpSession> CREATOR = new Parcelable.Creator<TcpSession>() {
        /**
         * System interface, read data from parcel type data to generate object
         * @param src Data object to be deserialized
         * @return Objects deserialized from parcel data
         */
        @Override
        @SuppressWarnings("all")
        public final TcpSession createFromParcel(Parcel src) {
            ParcelFileDescriptor readfd = null;
            TcpSession ptrSession = new TcpSession();

            ptrSession.pfd = null;
            try {
                if (src.readInt() != 0) {
                    readfd = ParcelFileDescriptor.CREATOR.createFromParcel(src);
                    ptrSession.pfd = readfd.dup();
                    Log.i(TAG, "dupfd=" + ptrSession.pfd.getFd() + ", closing readfd=" + readfd.getFd());
                    readfd.close();
                    // The duplicated descriptor is counted as one reference. The matching
                    // releaseFd closes it once the count reaches zero.
                    ptrSession.acquireFd();
                }
            } catch (IllegalStateException | IOException e) {
                Log.e(TAG, "read or dup pfd failed");
                if (readfd != null) {
                    try {
                        readfd.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, "Failed to close readfd");
                    }
                }
            }

            // Read order must match writeToParcel, from busName through pid.
            ptrSession.busName = src.readString();
            ptrSession.groupId = src.readString();
            ptrSession.peerIp = src.readString();
            ptrSession.busVersion = src.readInt();
            ptrSession.cert = src.createByteArray();
            boolean isServer = (src.readInt() != 0);
            ptrSession.serverSide = isServer;
            ptrSession.peerPort = src.readInt();
            ptrSession.uid = src.readInt();
            ptrSession.pid = src.readInt();

            return ptrSession;
        }

        /**
         * Generate data array based on parcel
         * @param size Target data array size
         * @return Data array
         */
        @Override
        public final TcpSession[] newArray(int size) {
            return new TcpSession[size];
        }
    };

    /**
     * Obtain Net Fd, in order to release net fd, it is necessary to perform the cleanup of Net Fd
     * by calling a pair with releaseFd when the net fd is used up.
     * @return fd, success is not less than 0, failure is equal to -1
     */
    public final int acquireFd() {
        this.lock.lock();
        try {
            // -1 means no reference was taken, so the caller must not rely on the count having
            // changed.
            if (pfd == null) {
                Log.e(TAG, "get pfd failed, pfd is null");
                return -1;
            }

            // getFd throws IllegalStateException once the descriptor is closed, and that also
            // returns -1.
            int fd = pfd.getFd();
            if (fd < 0) {
                Log.e(TAG, "get pfd failed");
                return -1;
            }

            this.refCount.getAndIncrement();
            return fd;
        } catch (IllegalStateException e) {
            Log.e(TAG, "fd has been already closed");
            return -1;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * This interface is paired with the acquireFd interface to release network fd resources
     * @param fd To be released fd parameters
     */
    public final void releaseFd(int fd) {
        this.lock.lock();
        // A negative fd comes from a failed acquireFd, so the count is left untouched.
        if (fd < 0) {
            this.lock.unlock();
            return;
        }
        try {
            this.refCount.getAndDecrement();
            // Releasing the last reference closes and clears pfd and zeroes cert, so later
            // acquireFd calls return -1. For example, after createFromParcel the count is 1:
            // acquire makes it 2, release makes it 1, and a second release makes it 0 and closes.
            if (this.refCount.get() <= 0) {
                try {
                    if (pfd != null) {
                        pfd.close();
                        pfd = null;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close pfd");
                }

                if (cert != null) {
                    Arrays.fill(cert, (byte)0);
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * override toString
     * @return String
     */
    @Override
    public final String toString() {
        // Each acquireFd is paired at once with releaseFd, so the count returns to its prior
        // value.
        int checkFd = acquireFd();
        releaseFd(checkFd);
        Object fdDesc;
        if (checkFd >= 0) {
            int fd = acquireFd();
            releaseFd(fd);
            fdDesc = fd;
        } else {
            fdDesc = "null";
        }
        return "TcpSession [fd="
                + fdDesc
                + ", busName=" + busName + "]";
    }

    /**
     * Serialize objects into a parcel
     * @param dest Parcel object for storing serialized data
     * @param flags Identification for serialized attributes
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Wire order is: presence int, optional descriptor, then the strings, version, cert,
        // server flag, port, uid and pid. createFromParcel reads in the same order.
        if (pfd != null) {
            dest.writeInt(1);
            pfd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        dest.writeString(busName);
        dest.writeString(groupId);
        dest.writeString(peerIp);
        dest.writeInt(busVersion);
        dest.writeByteArray(cert);
        dest.writeInt(serverSide ? 1 : 0);
        dest.writeInt(peerPort);
        dest.writeInt(uid);
        dest.writeInt(pid);
    }

    /**
     * System interface
     * @return int
     */
    @Override
    public final int describeContents() {
        return 0;
    }
}

package com.ibm.esa.api;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FileManager {

	/**
	 * Unregisters and clears the id and deletes the managed file once the lifetime has run out.
	 */
	private class DeleteTimerTask extends TimerTask {

		public void run() {
			// Holds the same monitor as setLifetime and the cancel in getFileManager, so
			// cancelling and deleting never overlap.
			synchronized (FileManager.this) {
				synchronized (FileManager.class) {
					cvFileManagers.remove(ivId, FileManager.this);
				}
				ivId = null;
				if (ivFile != null) {
					ivFile.delete();
					ivFile = null;
				}
				ivTimer = null;
			}
		}
	}

	private static Map cvFileManagers = new HashMap();

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Acme Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	private static final long DEFAULT_LIFETIME = 5 * 60 * 1000L; // 5 * 60 * 1000 ms = 5 min

	public static FileManager getFileManager(String id) {
		FileManager result = null;

		if (id != null) {
			// Removal makes each id claimable once, and a repeat lookup returns null.
			synchronized (FileManager.class) {
				result = (FileManager) cvFileManagers.remove(id);
			}
			if (result != null) {
				synchronized (result) {
					if (result.ivTimer != null) {
						// Stops the pending deletion once the caller has claimed the file.
						result.ivTimer.cancel();
						result.ivTimer = null;
					}
				}
			}
		}
		
		return result;
	}

	static String getCopyright() {
		return COPYRIGHT;
	}

	private File ivFile = null;

	private String ivId = null;

	private long ivLifetime = 0L;

	private Timer ivTimer = null;

	public File getFile() {
		return ivFile;
	}

	public String getId() {
		return ivId;
	}

	public long getLifetime() {
		return ivLifetime;
	}

	public void setFile(File file) {
		ivFile = file;
	}

	public void setId(String id) {
		ivId = id;
	}

	public void setLifetime() {
		setLifetime(DEFAULT_LIFETIME);
	}
	
	public synchronized void setLifetime(long lifetime) {
		// Zero or negative falls back to five minutes.
		if (lifetime <= 0L) {
			lifetime = DEFAULT_LIFETIME;
		}

		allocateId();

		ivLifetime = lifetime;
		if (ivTimer != null) {
			ivTimer.cancel();
		}
		// a cancelled timer cannot schedule again, so always start a new one
		ivTimer = new Timer();
		ivTimer.schedule(new DeleteTimerTask(), ivLifetime);
	}

	/**
	 * Registers this manager under a unique id derived from the current time,
	 * in place of the id it was registered under before.
	 */
	private synchronized void allocateId() {
		// The shared registry is a plain HashMap, so allocation holds the class lock.
		synchronized (FileManager.class) {
			cvFileManagers.remove(ivId, this);
			long id = System.currentTimeMillis();
			
			ivId = Long.toString(id);
			
			// Same-millisecond collisions step upward, e.g. with 1000 taken this yields 1001.
			while (cvFileManagers.containsKey(ivId)) {
				id++;
				ivId = Long.toString(id);
			}
			
			cvFileManagers.put(ivId, this);
		}
	}
}

/*
 * Checks library rules the CLI jobs rely on, each test using the classes directly and without the
 * framework. A dictionary of every supported value type is written by DictionarySerializer and
 * read back, including a FileManager, whose id survives the trip; unsupported values make a read
 * return null or a write throw. FileManager ids are checked for single claim and for expiry,
 * RetryHandler for its timeout arithmetic, and an action for its status codes and for refusing
 * changes after execute.
 */
package com.ibm.esa.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.api.impl.RetryHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Rules of the library parts the jobs rest on: the dictionary serializer, the file manager, the
 * retry handler and the action's status rules.
 */
public class LibraryRulesTest {

	@Test
	public void serializerRoundTripsTheResultTypes() {
		// Ten entries, one per value type, so the size of 10 after reading shows none was dropped.
		Hashtable<String, Object> dictionary = new Hashtable<String, Object>();
		dictionary.put("string", "text <&>");
		dictionary.put("integer", Integer.valueOf(-29));
		// 1L << 40 is 1099511627776, above Integer.MAX_VALUE, so it must come back as a Long.
		dictionary.put("long", Long.valueOf(1L << 40));
		dictionary.put("boolean", Boolean.TRUE);
		dictionary.put("date", new Date(1234567890L));
		dictionary.put("strings", new String[] { "a", "b" });
		dictionary.put("longs", new long[] { 1L, 2L });
		dictionary.put("integers", new Integer[] { Integer.valueOf(1), Integer.valueOf(8) });
		// 0 and -1 cover the zero and sign-bit ends of a byte.
		dictionary.put("bytes", new byte[] { 0, -1, 65 });
		FileManager manager = new FileManager();
		manager.setId("42");
		dictionary.put("file", manager);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DictionarySerializer.write(dictionary, out);
		Dictionary read = DictionarySerializer.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(10, read.size());
		assertEquals("text <&>", read.get("string"));
		assertEquals(Integer.valueOf(-29), read.get("integer"));
		assertEquals(Long.valueOf(1L << 40), read.get("long"));
		assertEquals(Boolean.TRUE, read.get("boolean"));
		assertEquals(new Date(1234567890L), read.get("date"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) read.get("strings"));
		assertArrayEquals(new long[] { 1L, 2L }, (long[]) read.get("longs"));
		assertArrayEquals(new Integer[] { Integer.valueOf(1), Integer.valueOf(8) }, (Integer[]) read.get("integers"));
		assertEquals("42", ((FileManager) read.get("file")).getId());
		assertArrayEquals(new byte[] { 0, -1, 65 }, (byte[]) read.get("bytes"));
		// A document carrying a DOCTYPE declaration is read as null.
		assertNull(DictionarySerializer.read(new ByteArrayInputStream("<!DOCTYPE x><dictionary/>".getBytes())));

		// Classes other than those are not read back, and a dictionary that cannot be written fails.
		Hashtable<String, Object> other = new Hashtable<String, Object>();
		// A StringBuilder is written without error, but reading that dictionary gives null.
		other.put("builder", new StringBuilder("x"));
		out.reset();
		DictionarySerializer.write(other, out);
		assertNull(DictionarySerializer.read(new ByteArrayInputStream(out.toByteArray())));
		// An ArrayList value makes the write itself throw IllegalStateException.
		other.put("list", new java.util.ArrayList<String>());
		try {
			DictionarySerializer.write(other, new ByteArrayOutputStream());
			throw new AssertionError("a failed write is reported");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void fileManagerIdsAreClaimedOnceAndExpire() throws Exception {
		File file = File.createTempFile("buffer", ".file");
		FileManager manager = new FileManager();
		manager.setFile(file);
		manager.setLifetime();
		FileManager other = new FileManager();
		other.setLifetime();
		assertFalse(manager.getId().equals(other.getId()));
		// The first lookup claims the manager and removes its id, so a second lookup with the same
		// id gives null.
		assertSame(manager, FileManager.getFileManager(manager.getId()));
		assertNull(FileManager.getFileManager(manager.getId()));

		// A claimed manager keeps its file; an unclaimed one loses it when its lifetime runs out.
		File expiring = File.createTempFile("buffer", ".file");
		FileManager unclaimed = new FileManager();
		unclaimed.setFile(expiring);
		// A 50 ms lifetime against a 500 ms sleep leaves a tenfold margin for the expiry to run.
		unclaimed.setLifetime(50);
		String id = unclaimed.getId();
		Thread.sleep(500);
		// Expiry deletes the file, clears the id and removes the lookup entry.
		assertFalse(expiring.exists());
		assertNull(unclaimed.getId());
		assertNull(FileManager.getFileManager(id));
		// The claimed manager's file survives although it also had a lifetime set.
		assertTrue(file.exists());
		file.delete();
	}

	@Test
	public void retryHandlerRetriesWithinTheTimeoutOnly() {
		IOException failure = new IOException();
		// With timeout 0, now minus the first failure is 0, and 0 < 0 is false, so there is no
		// retry and no sleep.
		assertFalse(new RetryHandler(0, 0).retryMethod(null, failure, 1));
		RetryHandler handler = new RetryHandler(300, 100);
		long start = System.currentTimeMillis();
		int count = 1;
		// Call 1 records the first failure; calls at about 0, 100 and 200 ms are below 300 and
		// each sleeps 100 ms, so the call at about 300 ms returns false, normally with count 4;
		// scheduling jitter allows 3 to 5.
		while (handler.retryMethod(null, failure, count)) {
			count++;
		}
		long elapsed = System.currentTimeMillis() - start;
		assertTrue("retries " + count, count >= 3 && count <= 5);
		// The loop ends only once 300 ms have passed since the first failure, which is recorded
		// after start, so elapsed is at least 300.
		assertTrue("elapsed " + elapsed, elapsed >= 300);
	}

	@Test
	public void actionStatusRules() {
		IEsaAction action = EsaApi.createAction(new java.util.Properties());
		// No result exists before execute.
		assertNull(action.getResultProperties());
		// With empty properties and no arguments, execute returns -2, and the result properties
		// hold it as the string "-2".
		assertEquals(-2, action.execute());
		assertEquals("-2", action.getResultProperties().getProperty("status"));
		try {
			// After execute, setting the command must throw IllegalStateException.
			action.setCommand("getStatus");
			throw new AssertionError("an executed action takes no more arguments");
		} catch (IllegalStateException expected) {
		}
		action = EsaApi.createAction(new java.util.Properties());
		action.addArgument("command", "getStatus");
		action.addArgument("protocol", "local");
		action.addArgument("localClass", "com.ibm.esa.api.FileManager");
		// The local protocol with FileManager as localClass ends with -11.
		assertEquals(-11, action.execute());
	}
}

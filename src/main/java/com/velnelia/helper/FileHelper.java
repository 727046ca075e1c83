/*
 * Provides file and network I/O routines: reading text from a URL, saving and loading
 * Java-serialized objects singly or as a sequence, writing and reading UTF-8 lines separated by
 * CRLF, checking, creating and deleting paths, and downloading a URL into a file. Most methods let
 * IOException propagate. read and downloadFile print the error instead and return what was read so
 * far or null.
 */
package com.velnelia.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;

public class FileHelper {
	public static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * writeBinary ends every line with this separator and readBinary splits on it, so the two
	 * round-trip each other.
	 */
	public static final String NEWLINE = "\r\n";

	/**
	 * Read file as text. Lines are joined without separators.
	 */
	public static String read(URL path) {
		String file = new String();
		Scanner scan = null;
		try {
			scan = new Scanner(path.openStream(), DEFAULT_CHARSET);
			// hasNext looks for a token, so trailing whitespace-only lines are not read. Each line
			// is appended without its break, so "a\nb" becomes "ab".
			while (scan.hasNext())
				file = file + scan.nextLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (scan != null) {
				scan.close();
			}
		}
		return file;			
	}
	
	public static <T> T readObject(String path) throws IOException, ClassNotFoundException {
		Object object = null;
		try (FileInputStream in = new FileInputStream(path)) {
			ObjectInputStream ois = new ObjectInputStream(in);

			object = ois.readObject();
		}
		// The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller's
		// assignment.
		return ((T) object);
	}

	public static void writeObject(String path, Object object) throws IOException, ClassNotFoundException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(object);
			// Closing the object stream flushes the serialized data before the file stream is
			// closed.
			oos.close();
		}
	}
	
	public static <T> List<T> readObjectList(String path) throws IOException, ClassNotFoundException {
		try (FileInputStream in = new FileInputStream(path)) {
			return readObjectList(in);
		}
	}
	
	public static <T> List<T> readObjectList(InputStream inputStream) throws IOException, ClassNotFoundException {
		// return nextElement as object into arrayList.
		ObjectInputStream ois = new ObjectInputStream(inputStream);
		boolean reading = true;
		List<T> list = new ArrayList<T>();
		// Reading ends only at EOFException. Null entries are skipped, so the list can be shorter
		// than the number of objects written.
		while (reading) {
		       try {
		    	   Object object = ois.readObject();
		    	   if (object != null) {
		    		   list.add((T) object);
		    	   }
		       } catch (EOFException ex) {
		         reading = false;
		       }
		 }
		// Closing the object stream also closes the stream the caller passed in.
		ois.close();
		return list;
	}
	
	public static void writeObjectList(String path, List<?> list) throws IOException, ClassNotFoundException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// All objects go through one object stream with a single header, which matches the
			// single stream readObjectList reads them back from.
			ObjectOutputStream oos = new ObjectOutputStream(out);
			for (Object object : list) {
				oos.writeObject(object);
			}
			oos.close();
		}
	}

	/**
	 * Read binary
	 * 
	 * @param path file to read
	 * @return the file content split into lines by NEWLINE
	 * @throws IOException
	 */
	public static List<String> readBinary(String path) throws IOException {
		FileInputStream stream = new FileInputStream(path);
		BufferedInputStream bufferStream = new BufferedInputStream(stream);
		byte[] bytes = readAndClose(bufferStream);
		String contents = new String(bytes, DEFAULT_CHARSET);
		stream.close();

		// split drops trailing empty strings: "a\r\nb\r\n" gives ["a", "b"], the same list
		// writeBinary was given.
		String lines[] = contents.split(NEWLINE);
		return Arrays.asList(lines);
	}

	/**
	 * Write binary
	 * 
	 * @param path file to write
	 * @param lines lines to write, each followed by NEWLINE
	 * @throws IOException
	 */
	public static void writeBinary(String path, List<String> lines) throws IOException {
		try (FileOutputStream os = new FileOutputStream(path)) {
			BufferedOutputStream bos = new BufferedOutputStream(os);
			for (String l : lines) {
				bos.write(l.getBytes(DEFAULT_CHARSET));
				bos.write(NEWLINE.getBytes(DEFAULT_CHARSET));
			}
			bos.close();
		}
	}

	private static final int EOF = -1;

	private static byte[] readAndClose(final InputStream input) throws IOException {
		final byte[] buffer = new byte[32768];
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream(32768);
			int length;
			// Reads in chunks of 32 KB until read returns -1. Reads that return zero bytes add
			// nothing.
			do {
				length = input.read(buffer);
				if (length > 0) {
					output.write(buffer, 0, length);
				}
			} while (EOF != length);
			return output.toByteArray();
		} finally {
			input.close();
		}
	}

	/**
	 * Check file existence
	 */
	public static boolean checkFileExistence(String filePath) {
		// A null or empty path returns false without touching the file system.
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}

		File file = new File(filePath);
		return file.exists();
	}
	
	public static void createDir(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			// mkdirs also creates any missing parent directories.
			folder.mkdirs();
		}
	}
	
	public static void deleteDir(String path) {
		File folder = new File(path);
		if (folder.exists()) {
			// File.delete removes a directory only when it is empty.
			folder.delete();
		}
	}
	
	public static String downloadFile(String urlString, String savePath, boolean forceDownload) {
		// Download file from urlString.
		FileOutputStream fos = null;
		ReadableByteChannel rbc = null;
		System.out.println("Download file from: " + urlString);
		// An existing file is returned as is unless forceDownload is set.
		if (new File(savePath).exists() && !forceDownload) {
			return savePath;
		}
		try {
			URL url = new URL(urlString);
			rbc = Channels.newChannel(url.openStream());
			fos = new FileOutputStream(savePath);
			// Copies from position 0 until the source is exhausted, overwriting any earlier
			// content of the file.
			fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			System.out.println("Save file to: " + savePath);
		} catch (FileNotFoundException e) {
			// On failure null is returned in place of the path.
			savePath = null;
			e.printStackTrace();
		} catch (IOException e) {
			savePath = null;
			e.printStackTrace();
		} finally {
			CommonHelper.close(fos);
			CommonHelper.close(rbc);
		}
		return savePath;
	}
	
	/**
	 * Get file name from urlString.
	 * 
	 * @param urlString
	 * @return Return urlString itself if it is null or empty.
	 */
	public static String getFileNameFromURL(String urlString) {
		if (StringUtils.isEmpty(urlString)) {
			return urlString;
		}
		return urlString.substring(urlString.lastIndexOf("/") + 1);
	}

}

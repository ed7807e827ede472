package com.veldania.souyue.trade.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TradeFileUtils {

	/** The file's text as UTF-8, or null when it can't be read. */
	public static String readDataFromFile(File file) {
		try {
			// Reads the whole file at once. Only an IOException gives null.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

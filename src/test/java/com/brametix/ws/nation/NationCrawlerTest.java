/*
 * Runs NationCrawler.main and checks what it prints: nothing while no flag file exists, then one
 * enum-constant line each for TH and KR once their flag files are present.
 */
package com.brametix.ws.nation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NationCrawlerTest {
	@BeforeAll
	static void sites() throws Exception {
		stubs.StubServer.start();
	}

	/**
	 * Captures System.out into a UTF-8 buffer. The finally block restores the real stream even
	 * when main throws.
	 */
	private static String run() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			NationCrawler.main(null);
		} finally {
			System.setOut(out);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	@Test
	void printsNationsThatHaveAFlagFile() throws Exception {
		assertEquals("", run());
		// Files for la and es are created too, yet only TH and KR are expected, so a flag file
		// alone does not make a nation print.
		List<File> flags = List.of("kr", "th", "la", "es").stream().map(c -> new File("Z:\\workspace\\com.amrcp.model\\flag\\h20\\" + c + ".png")).toList();
		try {
			for (File f : flags) {
				f.createNewFile();
			}
			assertEquals("TH(\"th.png\",\"태국\", NationMessages.TH),\nKR(\"kr.png\",\"한국\", NationMessages.KR),\n", run());
		} finally {
			// Deleting the files keeps the first, empty assertion true on the next run.
			flags.forEach(File::delete);
		}
	}
}

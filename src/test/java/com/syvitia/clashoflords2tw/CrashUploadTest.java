/*
 * Tests crash reporting. A Java error log is gzipped, Base64-encoded and posted with memo "java".
 * A native dump is zipped under its own name, Base64-encoded, posted with the game id and then
 * deleted. Server.requests lists the posts made to one host.
 */
package com.syvitia.clashoflords2tw;

import android.util.Base64;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CrashUploadTest extends GameTest {
    @Test
    public void anErrorLogIsGzippedAndPosted() throws Exception {
        UncaughtExceptionHandler.sendErroreLog("boom at level 3", activity);
        List<Server.Request> posts = Server.requests("collect.example");
        assertEquals(1, posts.size());
        assertEquals("java", posts.get(0).params.get("memo"));
        byte[] gz = Base64.decode(posts.get(0).params.get("data"), Base64.DEFAULT);
        // The "\A" delimiter makes the scanner return the whole unzipped stream as one token.
        String report = new Scanner(new GZIPInputStream(new ByteArrayInputStream(gz)), "UTF-8").useDelimiter("\\A").next();
        assertTrue(report.contains("boom at level 3"));
    }

    @Test
    public void dumpsAreUploadedAndDeletedAtStart() throws Exception {
        // A dump placed here must be picked up by autoSendLog.
        File dump = new File("/mnt/sdcard/external-sd/crash1.dmp");
        dump.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(dump)) {
            out.write("native dump");
        }
        activity.m_CrashHandler.autoSendLog();
        // Gives the upload time before the file and the post are checked.
        settle(2000);
        assertFalse(dump.exists());
        List<Server.Request> posts = Server.requests("collect.example");
        assertEquals(1, posts.size());
        assertEquals("YOUR_GAME_ID", posts.get(0).params.get("g_id"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                Base64.decode(posts.get(0).params.get("b_info"), Base64.DEFAULT)));
        // The zip entry keeps the file's own name.
        assertEquals("crash1.dmp", zip.getNextEntry().getName());
    }
}

/*
 * Exercises three IM SDK helpers that need no server. The first is ThesaurusLoader's word check,
 * the second ZipUtils.zip over folders and files. The third is a request payload packed to bytes
 * and read back by the matching response class. Each test builds its input in a JUnit temporary
 * folder or in memory and checks the output directly.
 */
package com.netease.nimlib;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.antispam.ThesaurusLoader;
import com.netease.nimlib.net.packet.codec.Unpack;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.protocol.request.ObjectPayload;
import com.netease.nimlib.protocol.request.StringListPayload;
import com.netease.nimlib.protocol.response.NamesResponse;
import com.netease.nimlib.protocol.response.ObjectResponse;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.zip.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Jobs of the IM SDK parts that run without an IM server: local anti-spam, zipping files, protocol payloads. */
@RunWith(RobolectricTestRunner.class)
public class ImSdkJobsTest {

    /**
     * A new folder for each test, deleted after it, so files written by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localAntiSpamReplacesWordsAndReportsPatterns() throws Exception {
        File thesaurus = folder.newFile("thesaurus.json");
        // Two lists: "replace" has operate 1 and match 1 with plain keys; "block" has operate 2
        // and match 2 with the pattern key sp[a@]m+.
        Files.write(thesaurus.toPath(), ("{\"thesaurus\":["
                + "{\"name\":\"replace\",\"operate\":1,\"match\":1,\"keys\":[{\"key\":\"darn\"},{\"key\":\"heck\"}]},"
                + "{\"name\":\"block\",\"operate\":2,\"match\":2,\"keys\":[{\"key\":\"sp[a@]m+\"}]}]}").getBytes(StandardCharsets.UTF_8));
        ThesaurusLoader.load(thesaurus);

        // Both "darn" and "heck" are plain keys of the operate-1 list, so each is swapped for
        // "**": "** it, what the **", operator 1.
        LocalAntiSpamResult replaced = ThesaurusLoader.check("darn it, what the heck", "**");
        assertEquals(1, replaced.getOperator());
        assertEquals("** it, what the **", replaced.getContent());
        // "sp@mmm" matches sp[a@]m+, so operator 2 is reported while the content stays as sent; no
        // replacement is given here.
        LocalAntiSpamResult blocked = ThesaurusLoader.check("buy sp@mmm now", null);
        assertEquals(2, blocked.getOperator());
        assertEquals("buy sp@mmm now", blocked.getContent());
        // "hello" holds no key, so the operator is 0.
        assertEquals(0, ThesaurusLoader.check("hello", "**").getOperator());
    }

    @Test
    public void zipHoldsEachFileOfTheFoldersAndFilesGiven() throws Exception {
        File logs = folder.newFolder("logs");
        Files.write(new File(logs, "a.log").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "b.log").toPath(), "second".getBytes(StandardCharsets.UTF_8));
        for (String sub : new String[] {"x", "y"}) {   // the same file name in two sub-folders
            File dir = new File(logs, sub);
            dir.mkdir();
            Files.write(new File(dir, "c.log").toPath(), sub.getBytes(StandardCharsets.UTF_8));
        }
        File extra = folder.newFile("extra.txt");
        File zip = new File(folder.getRoot(), "out.zip");

        // The asserted names show folders are stored by paths under the folder given, such as
        // "a.log" and "x/c.log" without "logs/", and a single file by its own name.
        ZipUtils.zip(Arrays.asList(logs.getPath(), extra.getPath()), zip.getPath());

        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
            assertEquals("second", new String(file.getInputStream(file.getEntry("b.log")).readAllBytes(), StandardCharsets.UTF_8));
            // The two c.log files are kept apart by sub-folder: y/c.log reads "y", so neither
            // overwrote the other.
            assertEquals("y", new String(file.getInputStream(file.getEntry("y/c.log")).readAllBytes(), StandardCharsets.UTF_8));
        }
        // Sorted so the check does not depend on the order in which the zip lists its entries.
        Collections.sort(names);
        assertEquals(Arrays.asList("a.log", "b.log", "extra.txt", "x/c.log", "y/c.log"), names);
    }

    @Test
    public void requestPayloadsComeBackThroughTheResponseCommands() throws Exception {
        // Keys 1, 3 and 7 hold an int, a long beyond int range and a non-ASCII string, so these
        // three value kinds go through pack and unpack.
        Property state = new Property();
        state.put(1, 2);
        state.put(3, 1234567890123L);
        state.put(7, "状态 ok");
        ObjectResponse object = new ObjectResponse();
        // The ObjectPayload's body is packed to bytes and wrapped in an Unpack for
        // ObjectResponse.process; the values read back must equal those put in.
        object.process(new Unpack(new ObjectPayload(state).packBody().toByteArray()));
        assertEquals(state.getValues(), object.getResult().getValues());

        NamesResponse names = new NamesResponse();
        // The list holds an empty string and a non-ASCII name; all three must come back in the
        // same order.
        names.process(new Unpack(new StringListPayload(Arrays.asList("alice", "", "鲍勃")).packBody().toByteArray()));
        assertEquals(Arrays.asList("alice", "", "鲍勃"), names.getNames());
    }
}

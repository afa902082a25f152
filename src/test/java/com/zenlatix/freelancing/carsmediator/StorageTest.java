/*
 * Checks, on Robolectric's simulated Android, how UserParser turns the service's JSON into
 * UserModel objects and how DataBaseController stores favourite users. One record template feeds
 * both tests. The parser takes a single-record string or a list string, with the other argument
 * null.
 */
package com.zenlatix.freelancing.carsmediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlatix.freelancing.carsmediator.database.DataBaseController;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.parser.UserParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The service's user records as the app parses them, and the favourites table. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * The %s slot after Id lets a test insert an extra field such as AddedId. Formatting it with
     * an empty string gives the plain record.
     */
    private static final String RECORD = "{\"Id\":4,%s\"UserName\":\"amr\",\"Email\":\"a@mail.com\",\"Adresse\":\"Giza\","
            + "\"Telphone\":\"012\",\"About\":\"hi\",\"Field\":\"3\",\"Latitude\":30.5,\"Longitude\":31.25,\"ImageFilePath\":null}";

    @Test
    public void userParserTakesTheAddedIdWhenTheServiceSendsOne() {
        UserModel user = new UserParser(String.format(RECORD, ""), null).getUserDetails();
        assertEquals(4, user.getId());
        assertEquals("Giza", user.getAddress());
        assertEquals("012", user.getTelephone());
        assertEquals("3", user.getField());
        assertEquals(31.25, user.getLongitude(), 1e-9);
        // A JSON null for ImageFilePath is expected back as the four-letter string "null", not a
        // Java null.
        assertEquals("null", user.getImgPath());
        assertEquals(9, new UserParser(String.format(RECORD, "\"AddedId\":9,"), null).getUserDetails().getId());

        List<UserModel> users = new UserParser(null, "[" + String.format(RECORD, "") + ",{\"Id\":5}]").getUsers();
        // The second element carries only an Id, and the expected count of one means the parser
        // drops it.
        assertEquals(1, users.size());
        assertEquals("amr", users.get(0).getName());

        // an answer that is no JSON at all, such as an error page, gives no user
        assertNull(new UserParser("<html>", null).getUserDetails().getName());
        assertEquals(0, new UserParser(null, "<html>").getUsers().size());
    }

    @Test
    public void favouritesAreStoredReadBackAndDeletedByServerId() {
        DataBaseController db = new DataBaseController(RuntimeEnvironment.getApplication());
        UserModel user = new UserParser(String.format(RECORD, ""), null).getUserDetails();
        db.insertMyMediator(user);
        // The same user inserted twice is expected as two rows, so the table keeps duplicates; the
        // id-6 insert makes three.
        db.insertMyMediator(user);
        user.setId(6);
        db.insertMyMediator(user);
        List<UserModel> saved = db.getMyMediators();
        assertEquals(3, saved.size());
        assertEquals(4, saved.get(0).getId());
        assertEquals("a@mail.com", saved.get(0).getEmail());
        assertEquals("hi", saved.get(0).getAbout());
        assertEquals(30.5, saved.get(0).getLatitude(), 1e-9);

        // Deletion by the server id "4" is expected to remove both id-4 rows, leaving only the
        // id-6 one.
        db.deleteMediator("4");
        saved = db.getMyMediators();
        assertEquals(1, saved.size());
        assertEquals(6, saved.get(0).getId());
    }
}

/*
 * Exercises DBUtils' table of named text rows through the application context: a table-existence
 * check, adds under a name, listing all rows, the single-row lookup and deletes by name. Adding
 * under a name that already exists replaces its content, so three adds over two names leave two
 * rows.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The local store of named JSON texts. */
public class StoreTest extends AppTestBase {

    private static final String USER = "{\"userId\":\"D001\",\"trueName\":\"张建国\",\"token\":\"T2\"}";

    @Test
    public void addReplacesByNameAndDeleteRemoves() {
        Context c = RuntimeEnvironment.getApplication();
        DBUtils db = DBUtils.getInstance();
        // tabbleIsExist checks table names: mtov is a table, while user is only a row name here
        // and not a table.
        assertTrue(db.tabbleIsExist(c, "mtov"));
        assertFalse(db.tabbleIsExist(c, "user"));
        // With no rows stored, the single-row lookup gives null.
        assertNull(db.selectisBean());

        db.addData(c, "user", "{\"token\":\"T1\"}");
        db.addData(c, "other", "x");
        db.addData(c, "user", USER);
        Set<String> contents = new HashSet<>();
        // Set.add returns false on a duplicate, so this also checks that each content appears only
        // once.
        for (PlanBean row : db.selectis()) assertTrue(contents.add(row.getContent()));
        assertEquals(new HashSet<>(Arrays.asList("x", USER)), contents);

        db.delData("other");
        // With only the user row left, selectisBean returns it.
        assertEquals(USER, db.selectisBean().getContent());
        db.delData("user");
        assertTrue(db.selectis().isEmpty());
    }
}

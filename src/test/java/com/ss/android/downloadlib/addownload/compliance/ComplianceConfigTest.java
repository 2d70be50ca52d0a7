/*
 * Tests that a compliance config keeps its values through a round trip of toString and fromJson,
 * and that unparseable input gives an empty config. The round-trip test sets every field,
 * including a nested detail with one permission item and the developer info, each to a value
 * distinct from the others. It then serialises the parsed copy again and gathers every leaf value
 * of the JSON tree, whatever its key. Only missing values fail the test, so renamed keys, extra
 * values and duplicates pass.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ComplianceConfigTest {

    /** Every value of the JSON tree, whatever its key. */
    private static void collectValues(Object node, Set<String> into) {
        // Recurses through objects and arrays and keeps each leaf as its string form, so 21 and
        // "21" count the same.
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                collectValues(object.opt(it.next()), into);
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                collectValues(((JSONArray) node).opt(i), into);
            }
        } else {
            // A leaf is anything that is neither object nor array; String.valueOf turns numbers,
            // strings and booleans into text for the set.
            into.add(String.valueOf(node));
        }
    }

    @Test
    public void every_value_survives_serialising_and_parsing_again() throws Exception {
        ComplianceConfig config = new ComplianceConfig();
        config.setEnabled(true);
        config.setDelayTime(21);
        config.setSourceType(22);
        config.setInterval(23);
        config.setPermissionState(24);
        config.setConfigUrl("config-url");
        config.setDeveloperName("developer");
        config.setStatus(25);
        config.setPrivacyUrl("privacy-url");
        config.setTimestamp(26L);
        config.setAppName("app");
        config.setVersionName("2.0");
        config.setPageUrl("page-url");
        ComplianceConfig.ComplianceDetail detail = new ComplianceConfig.ComplianceDetail();
        detail.setTitle("title");
        detail.setUrl("detail-url");
        detail.setFileSize(27L);
        detail.setUpdateTime(28L);
        detail.setSizeText("29 MB");
        detail.setPrivacyPolicyUrl("policy-url");
        detail.setDownloadUrl("download-url");
        detail.setIconUrl("icon-url");
        detail.setPermissionsUrl("permissions-url");
        detail.setPrivacyUrl("detail-privacy-url");
        ComplianceConfig.ComplianceDetail.PermissionItem item = new ComplianceConfig.ComplianceDetail.PermissionItem();
        item.setName("camera");
        item.setDescription("takes photos");
        detail.setPermissions(Collections.singletonList(item));
        config.setDetail(detail);
        ComplianceConfig.PermissionInfo developer = new ComplianceConfig.PermissionInfo();
        developer.setCode(30);
        developer.setLabel("label");
        config.setDeveloperInfo(developer);

        ComplianceConfig parsed = ComplianceConfig.fromJson(config.toString());
        Set<String> values = new HashSet<>();
        collectValues(new JSONObject(parsed.toString()), values);
        // Listed in the order the setters run, so the enabled flag set to true is looked for as 1
        // rather than as true.
        List<String> expected = new ArrayList<>(List.of("1", "21", "22", "23", "24", "config-url", "developer", "25",
                "privacy-url", "26", "app", "2.0", "page-url", "title", "detail-url", "27", "28", "29 MB", "policy-url",
                "download-url", "icon-url", "permissions-url", "detail-privacy-url", "camera", "takes photos", "30",
                "label"));
        // removeAll leaves exactly the expected values not found, and the assertion message shows
        // them.
        expected.removeAll(values);
        assertTrue("lost: " + expected, expected.isEmpty());
        assertEquals(25, parsed.getStatus());
        assertEquals("page-url", parsed.getPageUrl());
    }

    @Test
    public void a_broken_answer_gives_an_empty_config() {
        // Malformed input must not throw; the result reads as status 0 with a null page URL.
        ComplianceConfig parsed = ComplianceConfig.fromJson("{not json");
        assertEquals(0, parsed.getStatus());
        assertNull(parsed.getPageUrl());
    }
}

/*
 * Checks that entities in the local database can be written and read back through their own static
 * helpers, under Robolectric with no server. The first test stores the sign-in data, a client,
 * client settings and a permission, and reads each one back through the helper lookups. The second
 * test parses an asset type with its sections and elements from one JSON text, inserts each level,
 * clears the session, and reads them back by the type's id.
 */
package com.zenbeno.nektarapps.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nektar-db session that NektarApplication opens, round-tripped through the entities' helpers. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Entities are built from JSON with Gson, so their fields are filled through the classes' own
     * field mappings.
     */
    private final Gson gson = new Gson();

    @Test
    public void signInTablesRoundTrip() {
        Auth.insertAuth(gson.fromJson("{\"access_token\":\"tok\",\"userName\":\"fieldtech\",\"isNektarAdmin\":true}", Auth.class));
        // The access_token field comes back through getToken, which shows the JSON name mapping.
        assertEquals("tok", Auth.getAuth().getToken());
        assertTrue(Auth.getAuth().isNektarAdmin());

        ClientDetails acme = gson.fromJson("{\"ClientID\":7,\"ClientName\":\"Acme\",\"ShortForm\":\"AC\"}", ClientDetails.class);
        ClientDetails.getClientDetailsDao().insert(acme);
        // A newly inserted client is not selected, so no client is returned until
        // updateClientIsSelected marks it.
        assertEquals(null, ClientDetails.getSelectedClient());
        ClientDetails.updateClientIsSelected(acme.getId(), true);
        assertEquals("AC", ClientDetails.getSelectedClientShortName());

        ClientSettings.getClientSettingsDaoInstance().insert(
                gson.fromJson("{\"ClientID\":7,\"CustomHelpURL\":\"https://help.example\"}", ClientSettings.class));
        // A client settings row with a help URL is enough for hasClientHelp to return true.
        assertTrue(ClientSettings.hasClientHelp());

        Permission.getPermissionDaoInstance().insert(
                gson.fromJson("{\"PermissionDefID\":\"menu\",\"Value\":\"dashboard\"}", Permission.class));
        // A permission matches only its own value: "dashboard" is allowed and "reports" is not.
        assertTrue(Permission.hasPermissionsForValue("dashboard", "view_all", "menu"));
        assertFalse(Permission.hasPermissionsForValue("reports", "view_all", "menu"));
    }

    @Test
    public void assetTypeSectionsAndElementsRoundTrip() {
        AssetDefinition_T type = gson.fromJson("{\"AssetDefID\":40,\"AssetType\":\"Hydrant\",\"Sections\":[{\"SectionDefID\":41,"
                + "\"AssetDefID\":40,\"Name\":\"General\",\"Elements\":[{\"ElementDefID\":42,\"AssetDefID\":40,"
                + "\"SectionDefID\":41,\"Name\":\"Colour\",\"Alias\":\"colour\",\"Caption\":\"Colour\",\"LastModified\":\"\",\"Type\":\"TextBox\"},"
                + "{\"ElementDefID\":43,\"AssetDefID\":40,\"SectionDefID\":41,\"Name\":\"Flow\",\"Alias\":\"flow\",\"Caption\":\"Flow\",\"LastModified\":\"\",\"Type\":\"SLD\"}]}]}", AssetDefinition_T.class);
        DaoSession session = NektarApplication.getDaoSession();
        // The type, its sections and its elements are separate tables, so each level is inserted
        // on its own; insertInTx writes a whole list in one transaction.
        session.getAssetDefinition_TDao().insert(type);
        session.getAssetSectionDefinition_TDao().insertInTx(type.sections);
        session.getAssetElementDefinition_TDao().insertInTx(type.sections.get(0).elements);
        // Clearing the session drops its cached entities, so the reads below come from the
        // database and not from the objects just inserted.
        session.clear();

        List<AssetSectionDefinition_T> sections = AssetSectionDefinition_T.getAssetSectionsForDefId(40);
        assertEquals("General", sections.get(0).name);
        // Elements are reached through the section's getElements, in the order they were stored.
        assertEquals("Colour", sections.get(0).getElements().get(0).name);
        // A slider sent in its short form is stored and read back as a slider.
        assertEquals(ElementTypes.ElementType_T.Slider, sections.get(0).getElements().get(1).type);
    }
}

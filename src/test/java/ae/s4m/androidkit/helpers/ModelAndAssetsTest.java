/*
 * Robolectric tests for reading model members by name or dotted path, for FTSummaryHelper building
 * summary rows from asset definitions, and for FTProjectHelper loading the form definition, branch
 * file and menus. withAssets() packs src/test/assets into a temporary zip, opens it in a new
 * AssetManager, re-initialises FTProjectHelper and returns a context whose getAssets gives that
 * manager. Receipt is the model both read for summaries and written by path, and Payer is nested
 * in it singly and in a list.
 */
package ae.s4m.androidkit.helpers;

import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.menu.FTMenuItem;
import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.HUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelAndAssetsTest {

    public static class Payer extends ModelBase {
        public String city;

        Payer(String city) {
            this.city = city;
        }
    }

    /**
     * Defaults give each summary and path test a filled model with one nested payer and a list of
     * two.
     */
    public static class Receipt extends ModelBase {
        public String name = "Ali", code;
        public Double amount = 10.5;
        public Payer payer = new Payer("Abu Dhabi");
        public ArrayList<Payer> payers = new ArrayList<>(Arrays.asList(new Payer("Ajman"), new Payer("Dubai")));

        /**
         * Upper-cases its input; modelMembersByNameAndPath shows that writing "code" by name
         * passes through this setter.
         */
        public void setCode(String code) {
            this.code = code.toUpperCase();
        }

        /**
         * Reached by the path "getHeader()" with the context passed as the argument.
         */
        public String getHeader(Context context) {
            return "Header";
        }
    }

    /** The app's context with the caller's assets (src/test/assets): aapt packs only src/main/assets. */
    private static Context withAssets() throws Exception {
        // The archive is removed when the JVM exits.
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries are named under "assets/", so the manager finds each top-level file there as
            // an asset.
            for (File f : new File("src/test/assets").listFiles()) {
                out.putNextEntry(new ZipEntry("assets/" + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
            }
        }
        // The no-argument constructor and addAssetPath are reached by reflection.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        // FTProjectHelper is re-initialised with no class helper each time a context is built.
        FTProjectHelper.InitInstance(null);
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void summaryRowsInFileOrder() throws Exception {
        Context context = withAssets();
        HUtil.applicationPackage = context.getPackageName();
        // Clearing instance makes Instance(context) build the helper from this context rather than
        // hand back one from an earlier test.
        FTSummaryHelper.instance = null;
        FTSummaryHelper summary = FTSummaryHelper.Instance(context);
        Receipt receipt = new Receipt();
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        // Both calls fill the same LinkedHashMap, so rows from the second map follow those of the
        // first in insertion order, and an equal key would overwrite its earlier value.
        summary.populateSummary(rows, context, summary.getSummaryMap("Payment", "Receipt"), receipt, receipt);
        summary.populateSummary(rows, context, summary.getSummaryMap("Payment", "Card", "Receipt"), receipt, receipt);
        assertEquals("{OK=Ali, Paid in=Abu Dhabi, Header=Thank you,  = , Cancel=10.5}", rows.toString());

        // Section names come back in the order they have in the definition.
        assertEquals(Arrays.asList("Payer", "Place"), summary.getSummarySectionsMap("Payment", "Details"));
        rows.clear();
        // Only the Place section's rows are written, after clearing the map.
        summary.populateSummaryWithSections(rows, context, summary.getSummaryWithSectionsMap("Payment", "Details").get("Place"), receipt);
        assertEquals("{City=Dubai}", rows.toString());
    }

    @Test
    public void modelMembersByNameAndPath() {
        Receipt receipt = new Receipt();
        // A dotted path walks into the payer field, and "payers0" selects list element 0.
        receipt.setNestedFieldValue("payer.city", "Dubai", "Dubai");
        receipt.setNestedFieldValue("payers0.city", "Sharjah", "Sharjah");
        receipt.setNestedFieldValue("code", "ab", "ab");
        // A String field takes the third argument, so the number passed as value is ignored and
        // the string is stored.
        receipt.setNestedFieldValue("name", 7, "Sam");
        receipt.setNestedFieldValue("amount", 2.5, "2.50");
        assertEquals("Dubai", receipt.getStringField("payer.city"));
        assertEquals("Sharjah", receipt.getStringField("payers0.city"));
        assertEquals("AB", receipt.code);
        assertEquals("Sam", receipt.name);
        // The Double field takes the value 2.5 rather than the string "2.50", and reads back as
        // "2.5".
        assertEquals("2.5", receipt.getStringField("amount"));
        assertEquals("Header", receipt.getNestedFieldValue("getHeader()", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void formDefinitionAndBranches() throws Exception {
        Context context = withAssets();
        JsonObject form = FTProjectHelper.Instance().getFormJsonObject(context);
        assertEquals("amount", form.getAsJsonObject("Payment").getAsJsonArray("RemoveWhenGuest").get(0).getAsJsonObject().get("Key").getAsString());
        // A second call returns the same object, so the parsed definition is cached.
        assertSame(form, FTProjectHelper.Instance().getFormJsonObject(context));
        // The branch file equals its lines joined with no separator.
        assertEquals(String.join("", Files.readAllLines(Paths.get("src/test/assets/Branches.json"))),
                FTProjectHelper.Instance().getBranchFile(context));
    }

    /** The caller's names for its models. */
    static class Models implements FTClassHelper {
        public Class<? extends ModelBase> getModel(String name) {
            return name.equals("Receipt") ? Receipt.class : name.equals("Payer") ? Payer.class : null;
        }

        public Class<? extends Activity> getActivity(String name) {
            return null;
        }

        public Class<? extends Fragment> getFragment(String name) {
            return null;
        }

        public Class<? extends Enum> getEnum(String name) {
            return null;
        }
    }

    /** A widget transaction, with null extras or none of its own Model, takes its item's model. */
    @Test
    public void menuWidgetsTakeTheirItemsModel() throws Exception {
        Context context = withAssets();
        FTProjectHelper.InitInstance(new Models());
        // Built only after InitInstance(new Models()), so "Model" names in the menu resolve to
        // these classes.
        FTMenuItem payments = FTProjectHelper.Instance().getMenu(context, "Payments");
        assertEquals(Receipt.class, payments.extras.get("Model"));
        assertEquals(Receipt.class, payments.widgetTransaction.get(0).extras.get("Model"));
        assertEquals(Payer.class, payments.widgetTransaction.get(1).extras.get("Model"));
    }
}

/*
 * Loads JSON definitions bundled as app assets and turns named menu entries into FTMenuItem trees
 * whose links and model names are resolved. A single shared instance, created by InitInstance,
 * holds the Gson parser, the FTClassHelper used to map model names, and the parsed form and menu
 * files, which are read on first request and then reused. getMenu parses one entry of the menu
 * file, and initMenuItem walks it recursively: it follows nextLink names to other entries, merges
 * extras between items, and replaces Model, BeneficiaryModel and TransactionModel names with what
 * getModel returns. InitInstance must run before Instance or getMenu, since both read the static
 * instance.
 */
package ae.s4m.androidkit.menu;

import ae.s4m.androidkit.custom.Strings;
import ae.s4m.androidkit.helpers.FTClassHelper;
import ae.s4m.androidkit.utils.Logs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.s4m.ftgson.GsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.HashMap;

public class FTProjectHelper
{
    public FTMenuItem menu;
    public Gson Gson;
    public FTClassHelper classHelper;
    /**
     * Type used to parse items reached through nextLink; set to FTMenuItem when the menu file is
     * first loaded and replaced by each call of the getMenu overload that takes a class.
     */
    private Class<? extends FTMenuItem> menuClass;
    public Date defaultDate;
    public JsonObject formObject,menuObject;

    /**
     * Set only by InitInstance and null until then.
     */
    static FTProjectHelper instance;

    public static FTProjectHelper Instance() {
        // Rebuilds the parser if the public Gson field was cleared; the instance itself must
        // already exist, as it is dereferenced here.
        if(instance.Gson == null)
            instance.Gson= GsonHelper.Instance().builder.create();
        return instance;
    }

    public static void InitInstance(FTClassHelper classHelper)
    {
        // Each call replaces the shared instance, dropping any parsed form and menu files, so they
        // are read again on next use.
        instance = new FTProjectHelper();
        instance.classHelper = classHelper;
        instance.Gson= GsonHelper.Instance().builder.create();
    }

    public void initForm(Context context){

        // If the asset can't be read, getFormFile returns null and Gson.fromJson yields null for a
        // null string, so formObject stays null and getFormJsonObject tries again on its next
        // call.
        formObject= instance.Gson.fromJson(getFormFile(context),JsonObject.class);


    }

    public JsonObject getFormJsonObject(Context context){

        // Parsed only on the first call; later calls return the same JsonObject, so changes one
        // caller makes to it are seen by all.
        if(formObject==null)
            initForm(context);


        return formObject;
    }

    public void initMenu(Context context)
    {
        menuObject= instance.Gson.fromJson(getMenuFile(context),JsonObject.class);
        // initMenu runs only while menuObject is null, so menuClass is reset to FTMenuItem only on
        // this first load.
        menuClass=FTMenuItem.class;

    }

    public FTMenuItem getMenu(Context context, String menuName)
    {
        if(menuObject ==null)
            initMenu(context);

        // The root is always parsed as FTMenuItem, but linked items inside it use menuClass, which
        // may still hold a class from an earlier call of the other overload. A name not in the
        // file parses to null.
        FTMenuItem menuItem=instance.Gson.fromJson( menuObject.getAsJsonObject(menuName),FTMenuItem.class);

        return initMenuItem(menuObject, menuItem);
    }

    public FTMenuItem getMenu(Context context,String menuName,Class<? extends FTMenuItem> itemClass)
    {
        if(menuObject ==null)
            initMenu(context);

        // Stored on the shared instance, so every item reached through nextLink is parsed as
        // itemClass too, and it stays in effect for later calls.
        instance.menuClass=itemClass;

        FTMenuItem menuItem=instance.Gson.fromJson( menuObject.getAsJsonObject(menuName),instance.menuClass);

        return initMenuItem(menuObject, menuItem);
    }

    // Resolves linked items and model names in the extras of the item and of its children, recursively.
    private static FTMenuItem initMenuItem(JsonObject object, FTMenuItem menuItem) {

        // A link naming no entry of the menu file parses to null, which stays no item.
        if (menuItem == null) {
            return null;
        }
        if (menuItem.extras == null) {
            menuItem.extras = new HashMap<String, Object>();
        }
        // An empty nextLink counts as no link. The linked entry is parsed and fully resolved
        // first, then its extras are copied over this item's, so on a shared key the linked item
        // wins: this {A:1} with next {A:2} ends as {A:2}.
        if (menuItem.nextLink != null && !menuItem.nextLink.equalsIgnoreCase("")) {
            menuItem.next = initMenuItem(object, Instance().Gson.fromJson(object.getAsJsonObject(menuItem.nextLink), instance.menuClass));
            if (menuItem.next != null) {
                mergeExtras(menuItem.extras, menuItem.next.extras);
            }
        }

        // Children are handled before this item's own model names are resolved further down, so
        // the parent extras merged into them still hold names, not resolved values.
        if (menuItem.expandableChildren != null && menuItem.expandableChildren.size() > 0)
        {
            for (int i = 0; i < menuItem.expandableChildren.size(); i++)
            {
                if (menuItem.expandableChildren.get(i).extras == null)
                {
                    menuItem.expandableChildren.get(i).extras = new HashMap<>();
                }

                if (menuItem.expandableChildren.get(i).nextLink != null && !menuItem.expandableChildren.get(i).nextLink.equalsIgnoreCase("")) {
                    menuItem.expandableChildren.get(i).next = initMenuItem(object, instance.Gson.fromJson(object.getAsJsonObject(menuItem.expandableChildren.get(i).nextLink), instance.menuClass));
                    if (menuItem.expandableChildren.get(i).next != null)
                    {
                        mergeExtras(menuItem.expandableChildren.get(i).extras, menuItem.expandableChildren.get(i).next.extras);
                    }
                }

                // Parent extras overwrite the child's on shared keys: a child {Model:"B"} under a
                // parent {Model:"A"} ends with Model "A". Keys only the child has are kept.
                mergeExtras(menuItem.expandableChildren.get(i).extras, menuItem.extras);

                // The child's Model is resolved from its own extras when it is non-empty or the
                // parent has no Model; otherwise the parent's Model name is resolved. When the own
                // Model is empty, the child's BeneficiaryModel, or else the parent's, is resolved
                // and stored under Model.
                if ((menuItem.expandableChildren.get(i).extras.containsKey("Model") && !menuItem.expandableChildren.get(i).extras.get("Model").toString().equalsIgnoreCase(""))
                        || !menuItem.extras.containsKey("Model"))
                {
                    if (checkForModel(menuItem.expandableChildren.get(i).extras, "Model"))
                    {
                        menuItem.expandableChildren.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.expandableChildren.get(i).extras.get("Model").toString()));
                    }
                    else if ((menuItem.expandableChildren.get(i).extras.containsKey("BeneficiaryModel") && !menuItem.expandableChildren.get(i).extras.get("BeneficiaryModel").toString().equalsIgnoreCase(""))
                            || !menuItem.extras.containsKey("BeneficiaryModel"))
                    {
                        if (checkForModel(menuItem.expandableChildren.get(i).extras, "BeneficiaryModel"))
                        {
                            menuItem.expandableChildren.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.expandableChildren.get(i).extras.get("BeneficiaryModel").toString()));
                        }
                    }
                    else
                    {
                        menuItem.expandableChildren.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.extras.get("BeneficiaryModel").toString()));
                    }
                }
                else
                {
                    menuItem.expandableChildren.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.extras.get("Model").toString()));
                }

                // TransactionModel is resolved apart from Model, and only when present and
                // non-empty.
                if (checkForModel(menuItem.expandableChildren.get(i).extras, "TransactionModel"))
                {
                    menuItem.expandableChildren.get(i).extras.put("TransactionModel", instance.classHelper.getModel(menuItem.expandableChildren.get(i).extras.get("TransactionModel").toString()));
                }
            }
        }

        // Sub-menu items are resolved on their own and receive none of this item's extras.
        if (menuItem.subMenu != null)
        {
            for (int i = 0; i < menuItem.subMenu.size(); i++)
            {
                initMenuItem(object, menuItem.subMenu.get(i));
            }
        }

        // Model takes priority: BeneficiaryModel is resolved into Model only when Model is missing
        // or empty, and the BeneficiaryModel entry itself stays a name.
        if (checkForModel(menuItem.extras, "Model"))
        {
            menuItem.extras.put("Model", instance.classHelper.getModel(menuItem.extras.get("Model").toString()));
        }
        else if (checkForModel(menuItem.extras, "BeneficiaryModel"))
        {
            menuItem.extras.put("Model", instance.classHelper.getModel(menuItem.extras.get("BeneficiaryModel").toString()));
        }
        if (checkForModel(menuItem.extras, "TransactionModel"))
        {
            menuItem.extras.put("TransactionModel", instance.classHelper.getModel(menuItem.extras.get("TransactionModel").toString()));
        }

        // Widget transactions run after this item's own names are resolved and get none of its
        // extras merged in; the parent's Model reaches them only through the last else branch
        // below.
        if (menuItem.widgetTransaction != null && menuItem.widgetTransaction.size() > 0)
        {
            for (int i = 0; i < menuItem.widgetTransaction.size(); i++)
            {
                if (menuItem.widgetTransaction.get(i).extras == null)
                {
                    menuItem.widgetTransaction.get(i).extras = new HashMap<>();
                }

                if ((menuItem.widgetTransaction.get(i).extras.containsKey("Model") && !menuItem.widgetTransaction.get(i).extras.get("Model").toString().equalsIgnoreCase("")) ||
                        !menuItem.extras.containsKey("Model"))
                {
                    if (checkForModel(menuItem.widgetTransaction.get(i).extras, "Model"))
                    {
                        menuItem.widgetTransaction.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.widgetTransaction.get(i).extras.get("Model").toString()));
                    }
                    else if ((menuItem.widgetTransaction.get(i).extras.containsKey("BeneficiaryModel") && !menuItem.widgetTransaction.get(i).extras.get("BeneficiaryModel").toString().equalsIgnoreCase(""))
                            || !menuItem.extras.containsKey("BeneficiaryModel"))
                    {
                        if (checkForModel(menuItem.widgetTransaction.get(i).extras, "BeneficiaryModel"))
                        {
                            menuItem.widgetTransaction.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.widgetTransaction.get(i).extras.get("BeneficiaryModel").toString()));
                        }
                    }
                    else
                    {
                        menuItem.widgetTransaction.get(i).extras.put("Model", instance.classHelper.getModel(menuItem.extras.get("BeneficiaryModel").toString()));
                    }
                }
                else
                {
                    // The parent's Model was resolved above, so its class is handed on as it is.
                    menuItem.widgetTransaction.get(i).extras.put("Model", menuItem.extras.get("Model"));
                }

                if (checkForModel(menuItem.widgetTransaction.get(i).extras, "TransactionModel"))
                {
                    menuItem.widgetTransaction.get(i).extras.put("TransactionModel", instance.classHelper.getModel(menuItem.widgetTransaction.get(i).extras.get("TransactionModel").toString()));
                }
            }
        }

        // Dashboard and guest lists are resolved like sub-menus; the recursive result is not
        // stored back, so resolution relies on mutating each listed item in place.
        if (menuItem.dashboardLogin != null)
        {
            for (int i = 0; i < menuItem.dashboardLogin.size(); i++)
            {
                initMenuItem(object, menuItem.dashboardLogin.get(i));
            }
        }

        if (menuItem.dashboardGuest != null)
        {
            for (int i = 0; i < menuItem.dashboardGuest.size(); i++)
            {
                initMenuItem(object, menuItem.dashboardGuest.get(i));
            }
        }

        if (menuItem.subMenuGuest != null)
        {

            for (int i = 0; i < menuItem.subMenuGuest.size(); i++)
            {
                initMenuItem(object, menuItem.subMenuGuest.get(i));
            }
        }
        // The same object that was passed in, now mutated.
        return menuItem;
    }

    private static boolean checkForModel(HashMap<String, Object> extras, String modelType)
    {
        // The value is tested by its toString text through Strings.isEmpty, so a non-string value
        // counts as present when its text is non-empty.
        return extras.containsKey(modelType) && !Strings.isEmpty(extras.get(modelType).toString());
    }

    private static void mergeExtras(HashMap<String, Object> toMergeExtras,HashMap<String, Object> baseExtras) {

        // A null map on either side leaves the target unchanged.
        if(toMergeExtras==null||baseExtras==null)
            return;

        // Every base entry is put into the target, replacing equal keys; the base map itself is
        // not changed.
        for (String key: baseExtras.keySet()) {
            toMergeExtras.put(key, baseExtras.get(key));
        }
    }

    /**
     * readLine drops line breaks, so lines are joined with nothing between them. Returns null if
     * reading fails. The stream is closed either way.
     */
    private String getFile(InputStream in)
    {
        try (in)
        {
            long time = System.currentTimeMillis();
            // No charset is given, so bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            // Logs the elapsed read time in milliseconds.
            Logs.v("time to read file", "" + (System.currentTimeMillis() - time));

            return sb.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private String getMenuFile(Context context)
    {
        try
        {
            // Opened by name from the app's assets; a missing asset throws IOException, which is
            // caught, and null is returned.
            InputStream in = context.getAssets().open("Menu.json");
            return getFile(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private String getFormFile(Context context)
    {
        try
        {
            InputStream in = context.getAssets().open("FormMappingDefinition.json");
            return getFile(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public String getBranchFile(Context context)
    {
        try
        {
            // Unlike the menu and form files, the branch file is returned as raw text and not
            // cached, so each call reads the asset again.
            InputStream in = context.getAssets().open("Branches.json");
            return getFile(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

}

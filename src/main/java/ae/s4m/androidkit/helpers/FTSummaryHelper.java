/*
 * Reads the Summary.json asset into one JsonObject, hands out slices of it by category and item
 * keys, and writes title and value pairs from those slices into a caller's map. The slices are
 * converted with the Gson instance held by FTProjectHelper into lists of ordered maps, one map per
 * summary entry. The populate methods walk those lists and resolve each title through HUtil or a
 * model method call, and each value through the model's string field lookup, in list order. Every
 * getter reads through the static instance, so the JSON must be loaded first: either create the
 * instance with Instance(Context) so getSummaryObject loads it lazily, or call initSummary. If
 * neither has happened, getSummaryObject returns null and the getters throw NullPointerException.
 */
package ae.s4m.androidkit.helpers;

import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.HUtil;
import ae.s4m.androidkit.utils.Logs;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FTSummaryHelper {
    /**
     * The shared instance, created by the first Instance call of either overload and never
     * replaced afterwards.
     */
    static FTSummaryHelper instance;
    /**
     * Parsed summary; it stays null until initSummary succeeds, and a failed asset read leaves it
     * null.
     */
    private JsonObject summaryObject;
    /**
     * Set only when Instance(Context) creates the instance; later calls with another context leave
     * it unchanged.
     */
    private Context context;

    /**
     * Creates the instance without a context when none exists, so lazy loading in getSummaryObject
     * stays off until initSummary is called directly.
     */
    public static FTSummaryHelper Instance() {
        if (FTSummaryHelper.instance == null) {
            FTSummaryHelper.instance = new FTSummaryHelper();
        }
        return FTSummaryHelper.instance;
    }

    /**
     * The context is stored only on first creation; if Instance() ran first, this call returns the
     * context-less instance and ignores the argument.
     */
    public static FTSummaryHelper Instance(Context context) {
        if (FTSummaryHelper.instance == null) {
            FTSummaryHelper.instance = new FTSummaryHelper();
            FTSummaryHelper.instance.context = context;
        }
        return FTSummaryHelper.instance;
    }

    /**
     * Stores the result on the shared instance rather than on this object. When getSummaryFile
     * returns null, Gson returns null for a null string, so summaryObject stays null.
     */
    public void initSummary(Context context) {

        String summaryFile = getSummaryFile(context);

        instance.summaryObject = FTProjectHelper.Instance().Gson.fromJson(summaryFile, JsonObject.class);
    }

    /**
     * Returns summary[category][itemNumber] as a list of maps, for example
     * {"A":{"1":[{"Title":"t","Value":"v"}]}} with ("A","1") gives one map {Title=t, Value=v}. An
     * unknown category throws NullPointerException; an unknown itemNumber yields null.
     */
    public ArrayList<LinkedHashMap<String, Object>> getSummaryMap(String category, String itemNumber) {

        // The anonymous TypeToken subclass keeps the generic list-of-maps type, which erasure
        // would otherwise lose.
        Type type = new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {
        }.getType();

        return FTProjectHelper.Instance().Gson.fromJson(
                instance.getSummaryObject().getAsJsonObject(category)
                        .getAsJsonArray(itemNumber),
                type);
    }

    /**
     * Same as the two-key form but goes one object deeper, through category and then subCategory,
     * before reading the array named itemNumber.
     */
    public ArrayList<LinkedHashMap<String, Object>> getSummaryMap(String category, String subCategory, String itemNumber) {

        Type type = new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {
        }.getType();

        return FTProjectHelper.Instance().Gson.fromJson(
                instance.getSummaryObject().getAsJsonObject(category).getAsJsonObject(subCategory)
                        .getAsJsonArray(itemNumber),
                type);
    }

    /**
     * Collects the keys of the object summary[category][itemNumber] in their JSON order; each key
     * names one section. A missing category or item throws NullPointerException.
     */
    public ArrayList<String> getSummarySectionsMap(String category, String itemNumber) {

        ArrayList<String> sections = new ArrayList<>();
        JsonObject jsonObject = instance.getSummaryObject().getAsJsonObject(category).getAsJsonObject(itemNumber);

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            sections.add(key);
        }
        return sections;
    }

    /**
     * Returns each section name with its array; elements that are JSON objects arrive as
     * LinkedTreeMap, which is what the declared return type relies on, since the token itself only
     * states ArrayList<Object>.
     */
    public LinkedHashMap<String, ArrayList<LinkedTreeMap<String, Object>>> getSummaryWithSectionsMap(String category, String itemNumber) {

        Type type = new TypeToken<LinkedHashMap<String, ArrayList<Object>>>() {
        }.getType();

        return FTProjectHelper.Instance().Gson.fromJson(
                instance.getSummaryObject().getAsJsonObject(category)
                        .getAsJsonObject(itemNumber),
                type);
    }

    /**
     * Reads the same shape as the two-key getSummaryMap, taking the array named summaryCategory
     * under category.
     */
    public ArrayList<LinkedHashMap<String, Object>> getCategoryMap(String category, String summaryCategory) {

        Type type = new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {
        }.getType();

        return FTProjectHelper.Instance().Gson.fromJson(
                instance.getSummaryObject().getAsJsonObject(category)
                        .getAsJsonArray(summaryCategory),
                type);
    }


    /**
     * Loads on demand only when a context was stored; without one it returns whatever is cached,
     * possibly null.
     */
    public JsonObject getSummaryObject() {
        if (summaryObject == null && context != null) {
            initSummary(context);
        }

        return summaryObject;
    }


    /**
     * Entries carrying "Conditions" are added only when checkConditions passes against
     * conditionalModel, and the others are always added. The cast holds because Gson turns nested
     * JSON objects under Object values into LinkedTreeMap.
     */
    public void populateSummary(LinkedHashMap<String, String> detailsMap, Context context, ArrayList<LinkedHashMap<String, Object>> summaryData, ModelBase model, ModelBase conditionalModel) {
        // The log call dereferences model, so a null model throws before any entry is written.
        Logs.v("ModelClass", model.getClass().getName());
        for (LinkedHashMap<String, Object> eachValue : summaryData) {

            if (eachValue.containsKey("Conditions")) {
                if (checkConditions((LinkedTreeMap<String, Object>) eachValue.get("Conditions"), conditionalModel)) {
                    populateValue(context, detailsMap, eachValue, model);
                }
            } else {
                populateValue(context, detailsMap, eachValue, model);
            }
        }
        // After the entries, a single-space key with a single-space value is added; map keys are
        // unique, so repeated calls on one detailsMap keep only one such pair.
        detailsMap.put(" ", " ");
    }

    /**
     * Same conditional walk as the overload above, but non-dynamic titles are resolved against
     * stringsClass.
     */
    public void populateSummary(Class<?> stringsClass, LinkedHashMap<String, String> detailsMap, Context context, ArrayList<LinkedHashMap<String, Object>> summaryData, ModelBase model, ModelBase conditionalModel) {
        Logs.v("ModelClass", model.getClass().getName());
        for (LinkedHashMap<String, Object> eachValue : summaryData) {

            if (eachValue.containsKey("Conditions")) {
                if (checkConditions((LinkedTreeMap<String, Object>) eachValue.get("Conditions"), conditionalModel)) {
                    populateValue(stringsClass, context, detailsMap, eachValue, model);
                }
            } else {
                populateValue(stringsClass, context, detailsMap, eachValue, model);
            }
        }
        detailsMap.put(" ", " ");
    }

    /**
     * Applies no conditions, and each entry is read by its "Key" and "Value" fields.
     */
    public void populateSummaryWithSections(LinkedHashMap<String, String> detailsMap, Context context, ArrayList<LinkedTreeMap<String, Object>> summaryData, ModelBase model) {
        for (LinkedTreeMap<String, Object> eachValue : summaryData) {
            populateValueWithSections(context, detailsMap, eachValue, model);
        }
    }

    /**
     * Unlike the overload above, this one goes through populateValueArrayWithSections, so each
     * entry must carry "Title" rather than "Key".
     */
    public void populateSummaryWithSections(Class<?> stringsClass, LinkedHashMap<String, String> detailsMap, Context context, ArrayList<LinkedTreeMap<String, Object>> summaryData, ModelBase model) {
        for (LinkedTreeMap<String, Object> eachValue : summaryData) {
            populateValueArrayWithSections(stringsClass, context, detailsMap, eachValue, model);
        }
    }

    /**
     * Same conditional walk, but titles are taken verbatim from "Key", values use the context-free
     * getStringField, and no spacer pair is appended.
     */
    public void populateStringListSummary(LinkedHashMap<String, String> detailsMap, Context context, ArrayList<LinkedHashMap<String, Object>> summaryData, ModelBase model, ModelBase conditionalModel) {
        Logs.v("ModelClass", model.getClass().getName());
        for (LinkedHashMap<String, Object> eachValue : summaryData) {

            if (eachValue.containsKey("Conditions")) {
                if (checkConditions((LinkedTreeMap<String, Object>) eachValue.get("Conditions"), conditionalModel)) {
                    populateStringValue(context, detailsMap, eachValue, model);
                }
            } else {
                populateStringValue(context, detailsMap, eachValue, model);
            }
        }
    }

    /**
     * "Key" and "Value" must both be present, since the log calls invoke toString on them before
     * anything is written.
     */
    private void populateStringValue(Context context, LinkedHashMap<String, String> detailsMap, LinkedHashMap<String, Object> eachValue, ModelBase model) {
        Logs.v("sammaryValue", eachValue.get("Value").toString());
        Logs.v("sammaryTitle", eachValue.get("Key").toString());

        detailsMap.put(
                eachValue.get("Key").toString(),
                model.getStringField(eachValue.get("Value").toString()));
    }

    /**
     * Title is chosen three ways: "getName()" calls the model method getName with the context,
     * "label" with an isDynamicTitle key is used as written, and otherwise HUtil.getString
     * resolves "label". Only the presence of isDynamicTitle or isDynamicValue counts, so a value
     * of false still selects the literal text.
     */
    private void populateValue(Context context, LinkedHashMap<String, String> detailsMap, LinkedHashMap<String, Object> eachValue, ModelBase model) {

        // A missing "Title" or "Value" throws NullPointerException here, before anything reaches
        // detailsMap.
        Logs.v("sammaryValue", eachValue.get("Value").toString());
        Logs.v("sammaryTitle", eachValue.get("Title").toString());

        String title;
        // contains matches "()" anywhere and replace removes every occurrence, so "a()b" invokes a
        // method named "ab".
        if (eachValue.get("Title").toString().contains("()")) {
            title = model.invokeMethod(eachValue.get("Title").toString().replace("()", ""), context);
        } else {
            title = eachValue.containsKey("isDynamicTitle") ? eachValue.get("Title").toString() : HUtil.getString(context, eachValue.get("Title").toString());
        }

        String value = eachValue.containsKey("isDynamicValue") ? eachValue.get("Value").toString() : model.getStringField(eachValue.get("Value").toString(), context);
        // A duplicate title overwrites the earlier value but keeps the earlier position in
        // iteration order.
        detailsMap.put(title, value);
    }

    /**
     * Same three-way title choice as the context-only overload, with the resource lookup going
     * through stringsClass.
     */
    private void populateValue(Class<?> stringsClass, Context context, LinkedHashMap<String, String> detailsMap, LinkedHashMap<String, Object> eachValue, ModelBase model) {

        Logs.v("sammaryValue", eachValue.get("Value").toString());
        Logs.v("sammaryTitle", eachValue.get("Title").toString());

        String title, value;
        if (eachValue.get("Title").toString().contains("()")) {
            title = model.invokeMethod(eachValue.get("Title").toString().replace("()", ""), context);
        } else {
            title = eachValue.containsKey("isDynamicTitle") ? eachValue.get("Title").toString() : HUtil.getString(stringsClass, context, eachValue.get("Title").toString());
        }

        value = eachValue.containsKey("isDynamicValue") ? eachValue.get("Value").toString() : model.getStringField(eachValue.get("Value").toString(), context);
        detailsMap.put(title, value);
    }

    /**
     * Reads "Key" for the title and has no dynamic-title or dynamic-value flags; a "Key"
     * containing "()" calls a model method instead.
     */
    private void populateValueWithSections(Context context, LinkedHashMap<String, String> detailsMap, LinkedTreeMap<String, Object> eachValue, ModelBase model) {
        Logs.v("sammaryValue", eachValue.get("Value").toString());
        Logs.v("sammaryTitle", eachValue.get("Key").toString());

        String title;
        if (eachValue.get("Key").toString().contains("()")) {
            title = model.invokeMethod(eachValue.get("Key").toString().replace("()", ""), context);
        } else {
            title = HUtil.getString(context, eachValue.get("Key").toString());
        }

        detailsMap.put(
                title,
                model.getStringField(eachValue.get("Value").toString(), context));
    }

    /**
     * Reads "Title", not "Key", and has no dynamic flags; the value is always looked up with
     * getStringField.
     */
    private void populateValueArrayWithSections(Class<?> stringsClass, Context context, LinkedHashMap<String, String> detailsMap, LinkedTreeMap<String, Object> eachValue, ModelBase model) {
        Logs.v("sammaryValue", eachValue.get("Value").toString());
        Logs.v("sammaryTitle", eachValue.get("Title").toString());

        String title;
        if (eachValue.get("Title").toString().contains("()")) {
            title = model.invokeMethod(eachValue.get("Title").toString().replace("()", ""), context);
        } else {
            title = HUtil.getString(stringsClass, context, eachValue.get("Title").toString());
        }

        detailsMap.put(
                title,
                model.getStringField(eachValue.get("Value").toString(), context));
    }


    /**
     * Reads "Key" like the context-only form, with the resource lookup going through stringsClass.
     */
    private void populateValueWithSections(Class<?> stringsClass, Context context, LinkedHashMap<String, String> detailsMap, LinkedTreeMap<String, Object> eachValue, ModelBase model) {
        Logs.v("sammaryValue", eachValue.get("Value").toString());
        Logs.v("sammaryTitle", eachValue.get("Key").toString());

        String title;
        if (eachValue.get("Key").toString().contains("()")) {
            title = model.invokeMethod(eachValue.get("Key").toString().replace("()", ""), context);
        } else {
            title = HUtil.getString(stringsClass, context, eachValue.get("Key").toString());
        }

        detailsMap.put(
                title,
                model.getStringField(eachValue.get("Value").toString(), context));
    }


    // An item is shown only if no condition field currently equals the value given in its condition.
    private boolean checkConditions(LinkedTreeMap<String, Object> eachCondition, ModelBase conditionalModel) {

        for (String eachkey : eachCondition.keySet()) {
            Logs.v("checkName", eachkey);

            // Both sides are cast to Boolean, so the model value must be a Boolean and the
            // condition a JSON boolean, otherwise a ClassCastException is thrown; a null model
            // value throws NullPointerException. With {"paid": true}, a model value of true
            // returns false and the entry is skipped, while false lets it through. An empty
            // conditions object returns true.
            if (((Boolean) conditionalModel.getNestedFieldValue(eachkey)).equals(((Boolean) eachCondition.get(eachkey)).booleanValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the whole asset as text; readLine drops line breaks and lines are joined with nothing
     * between them, which JSON parsing does not need.
     */
    private String getSummaryFile(Context ctx) {
        AssetManager assetManager = ctx.getAssets();

        BufferedReader reader;
        String line = "";
        StringBuilder buf = new StringBuilder();

        // The asset is closed whether the read succeeds or fails.
        try (InputStream is = assetManager.open("Summary.json")) {
            reader = new BufferedReader(new InputStreamReader(is));

            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset returns null, which leaves summaryObject null after
            // initSummary.
            return null;
        }

        return buf.toString();
    }
}

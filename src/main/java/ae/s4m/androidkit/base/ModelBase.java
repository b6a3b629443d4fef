package ae.s4m.androidkit.base;

import ae.s4m.androidkit.forms.element.HElement;
import ae.s4m.androidkit.utils.FTError;
import ae.s4m.androidkit.utils.HUtil;
import ae.s4m.androidkit.utils.Logs;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.reflections.ReflectionUtils;

/**
 * Reads and writes model fields by name through reflection. Dots step into nested ModelBase fields
 * and digits pick list items: "items2.name" reads item 2 of the list field items, then its name.
 */
public class ModelBase {

    /**
     Sets a field in a nested object by its name and nested path.
     If the field or value is not found, it does nothing.
     @param path The dot-separated path of the field to set.
     @param value The value to set the field to.
     */
    public <T> void setNestedFieldValue(String path, T value, String strValue) {
        // "a.b.c" reads a on this model, then sets b.c on it. Each step before the last must be a
        // ModelBase or the cast throws. A null step makes the call do nothing.
        if (path.contains(".")) {
            String[] arrayPath = path.split("\\.");
            if (arrayPath.length > 1) {
                String nextPath = arrayPath[1];
                for (int i = 2; i < arrayPath.length; i++) {
                    nextPath = nextPath + "." + arrayPath[i];
                }
                // getValue also resolves a list index, so a segment like "items2" works here.
                ModelBase model = getValue(arrayPath[0]);
                if (model != null) {
                    model.setNestedFieldValue(nextPath, value, strValue);
                }
            }
        }else setFieldValue(path,value, strValue);
    }

    /**
     * The function sets the value of a field using reflection.
     * @param fieldName The parameter `fieldName` is a string that represents the name of the field that
     * needs to be set.
     * @param value The parameter `value` is a generic type `T` which means it can accept any type of
     * value.
     */
    public <T> void setFieldValue(String fieldName, T value, String strValue) {
        try {
            // A setter is tried first and gets value. The field fallback runs only when no setter
            // of that name exists, and only it uses strValue, for String fields.
            Set<Method> methods = ReflectionUtils.getAllMethods(this.getClass(), ReflectionUtils.withName("set" + HUtil.toUpperCase(fieldName)));
            if (methods.size() > 0) {
                // Set order is unspecified, so with overloaded setters any one may be picked. An
                // argument type mismatch ends in IllegalArgumentException, which is only logged.
                Method setter = ((Method) methods.toArray()[0]);
                setter.invoke(this, value);
            } else {
                // Inherited fields are included. The field is not made accessible, so a private
                // one throws IllegalAccessException, which is only logged.
                Set<Field> fields = ReflectionUtils.getAllFields(this.getClass(), ReflectionUtils.withName(fieldName));
                if (fields.size() > 0) {
                    Field field = (Field) fields.toArray()[0];
                    if (field != null) {
                        if (field.getType() == String.class) {
                            field.set(this, strValue);
                        }else {
                            field.set(this, value);
                        }
                    }
                }
            }

        } catch (IllegalArgumentException e) {
            Logs.v("notfound", fieldName);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logs.v("notfound", fieldName);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     The function `getValue` calls the overloaded `getValue` without a context.
     @param definition A field name, a method call such as `name()`, or an indexed list field.
     @return The value returned by the overloaded `getValue` with a `null` context.
     */
    public <T> T getValue(String definition) {
        return getValue(definition, null);
    }

    public <T> T getValue(String definition, Context context) {
        // Order matters: any digit sends the definition to list lookup, so a field or method whose
        // name contains a digit can't be read here. "name()" calls the method name.
        if (definition.matches(".*(\\d+).*")) return getDynamicFieldValue(definition);
        else if (definition.contains("(")) return invokeMethod(definition.replace("()", ""), context);
        else return getFieldValue(definition);
    }

    /**
     * Invokes a method on the current object with the given method name and optional context.
     * @param methodName The name of the method to be invoked.
     * @return The result of the method invocation, or null if the method is not found or an
     * exception is thrown.
     */
    public <T> T invokeMethod(String methodName) {
        return invokeMethod(methodName, null);
    }

    public <T> T invokeMethod(String methodName, Context context) {
        try {
            final Method method = getMethod(this.getClass(), methodName);
            if (method != null) {
                Object object = null;
                // The context is passed only when the method takes parameters and a context is
                // given. A method with parameters called with a null context fails and yields
                // null.
                if (method.getParameterTypes().length > 0 && context != null)
                    object = method.invoke(this, context);
                else
                    object = method.invoke(this);
                // A null result and a failed call both give null.
                if (object != null)
                    return (T) object;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     The function gets a field value of a given name using reflection.
     @param fieldName The name of the field to get the value from.
     @return The method `getFieldValue` returns the value of the field with the given name, cast to the
     specified type `T`.
     */
    public <T> T getFieldValue(String fieldName) {
        try {
            final Field field = getField(this.getClass(), fieldName);
            // Null means either that no such field exists or that its value is null.
            if (field != null && field.get(this) != null) {
                return (T) field.get(this);
            }
        } catch (IllegalArgumentException e) {
            Logs.v("notfound", fieldName);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logs.v("notfound", fieldName);
            e.printStackTrace();
        }
        return null;
    }

    /**
     The function retrieves the value of a dynamic field in an object based on the definition provided.
     @return The method is returning the value of the dynamic field specified by the input parameter,
     casted to the desired type.
     */
    public <T> T getDynamicFieldValue(String definition) {
        // Parentheses, digits and '+' are stripped to get the field name, and all digits together
        // form the index. "items(2)" and "items2" both give items and 2; "a1b2" gives ab and 12.
        String fieldName = definition.replaceAll("[(\\d+)]", "");
        // With no digit, parseInt throws NumberFormatException, which is not caught. getValue only
        // routes here when a digit is present.
        int index = Integer.parseInt(definition.replaceAll("\\D+", ""));
        try {
            final Field field = getField(this.getClass(), fieldName);
            if (field != null && field.get(this) != null) {
                // The field must hold an ArrayList, otherwise the cast throws. An index past the
                // end gives null.
                return (T) ((ArrayList<?>) field.get(this)).get(index);
            }
        } catch (IllegalArgumentException e) {
            Logs.v("notfound", definition);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logs.v("notfound", definition);
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            Logs.v("indexError", definition);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * It returns a field object of a class that matches the name of the field
     * you are looking for
     * @param clazz This is the class that you want to get the field from.
     * @param fieldName The name of the field.
     * @return Field
     */
    public static Field getField(Class<?> clazz, String fieldName) {
        final Set<Field> fields = ReflectionUtils.getAllFields(clazz, ReflectionUtils.withName(fieldName));
        if (fields.size() > 0) {
            // Set order is unspecified, so when names repeat across the hierarchy, the field
            // returned is not fixed.
            return ((Field) fields.toArray()[0]);
        }
        return null;
    }

    /**
     * It takes a class and a method name as parameters and returns a method object
     * @param clazz This is the class that contains the method you want to get.
     * @param methodName The name of the method you want to get.
     * @return Method
     */
    public static Method getMethod(Class<?> clazz, String methodName) {
        final Set<Method> methods = ReflectionUtils.getAllMethods(clazz, ReflectionUtils.withName(methodName));
        // Overloads share a name, and any one of them may be returned.
        if (methods.size() > 0) {
            return ((Method) methods.toArray()[0]);
        }
        return null;
    }

    /**
     Invokes the `validate<Attribute>` method for the attribute of the given element. For a
     dot-separated attribute, the method is looked up on the nested model that owns the last part.
     @param hElement the element whose attribute is validated.
     @return The error returned by the validation method, or null if none was invoked.
     */
    public FTError invokeValidator(HElement hElement) {
        // Everything from the first digit on is dropped: "phones2" gives phones, and "phone2x"
        // gives phone.
        String actualAttribute = hElement.attribute.replaceAll("\\d+.*", "");
        ModelBase model = this;
        // "address.city" validates city on the model held at "address". The last segment keeps its
        // digits here.
        if (hElement.attribute.contains(".")) {
            final String[] arrayPath = hElement.attribute.split("\\.");
            if (arrayPath.length > 1) {
                String nextPath = arrayPath[0];
                for (int i = 1; i < arrayPath.length - 1; i++) {
                    nextPath = nextPath + "." + arrayPath[i];
                }
                model = getNestedFieldValue(nextPath);
                actualAttribute = arrayPath[arrayPath.length - 1];
            }
        }
        // The attribute must be non-empty. "city" gives validateCity.
        String validationMethod = "validate" + Character.toString(actualAttribute.charAt(0)).toUpperCase(Locale.US) + actualAttribute.substring(1);
        Logs.v("validationMethod", validationMethod);
        if (model != null) {
            final Set<Method> methods = ReflectionUtils.getAllMethods(model.getClass(), ReflectionUtils.withName(validationMethod));
            if (methods.size() > 0) {
                try {
                    for (int i = 0; i < methods.toArray().length; i++) {
                        final Method method = (Method) methods.toArray()[i];
                        // A candidate must take at least one parameter whose type name matches the
                        // field's type, ignoring case. actualAttribute must name a field of the
                        // model, or this throws NullPointerException.
                        if (method.getParameterTypes()[0].getName().equalsIgnoreCase(getField(model.getClass(), actualAttribute).getType().getName())) {
                            if (hElement.validationMethodType != HElement.ValidateMethodType.TWOPARAMETR) {
                                // The value is read with the full path from the root model, and a
                                // two-parameter validator gets the root model, not the nested one.
                                // Wrapping in Object[] passes a null value as one argument instead
                                // of an empty varargs array.
                                if (method.getParameterTypes().length == 2)
                                    return (FTError) method.invoke(model, getNestedFieldValue(hElement.attribute), this);
                                else
                                    return (FTError) method.invoke(model, new Object[]{getNestedFieldValue(hElement.attribute)});
                            } else if (method.getParameterTypes().length == 2)
                                return (FTError) method.invoke(model, getNestedFieldValue(hElement.attribute), this);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     The function `invokeValidator` takes a string parameter `key` and attempts to invoke a validation
     method on an object based on the value of the `key` parameter.
     @param key A string representing the name of the attribute to be validated.
     */
    public FTError invokeValidator(String key) {
        // key must be non-empty and name a field of this model directly.
        final String validationMethod = "validate" + Character.toString(key.charAt(0)).toUpperCase(Locale.US) + key.substring(1);
        Logs.v("validationMethod", validationMethod);
        final Set<Method> methods = ReflectionUtils.getAllMethods(this.getClass(), ReflectionUtils.withName(validationMethod));
        if (methods.size() > 0) {
            try {
                for (int i = 0; i < methods.toArray().length; i++) {
                    final Method method = (Method) methods.toArray()[i];
                    // This uses the same matching as the element form, without TWOPARAMETR. A
                    // two-parameter validator gets this model as its second argument.
                    if (method.getParameterTypes()[0].getName().equalsIgnoreCase(getField(this.getClass(), key).getType().getName())) {
                        if (method.getParameterTypes().length == 2)
                            return (FTError) method.invoke(this, getNestedFieldValue(key), this);
                        else
                            return (FTError) method.invoke(this, new Object[]{getNestedFieldValue(key)});
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     The function retrieves the value of a nested field within an object using dot notation.
     @param definition A string representing a nested field definition, where each level of nesting is
     separated by a dot (.).
     @return The method `getNestedFieldValue` returns an object of type `T` which is the value of the
     nested field specified by the `definition` parameter.
     */
    public <T> T getNestedFieldValue(String definition) {
        return getNestedFieldValue(definition, null);
    }

    public <T> T getNestedFieldValue(String definition, Context context) {
        // "a.b.c" reads a, then b.c from it, and the context is used only for the last segment. A
        // null step returns null. A step that isn't a ModelBase throws ClassCastException.
        if (definition.contains(".")) {
            final String[] arrayPath = definition.split("\\.");
            if (arrayPath.length > 1) {
                String nextPath = arrayPath[1];
                for (int i = 2; i < arrayPath.length; i++) {
                    nextPath = nextPath + "." + arrayPath[i];
                }
                final ModelBase value = getValue(arrayPath[0]);
                if (value != null) {
                    return value.getNestedFieldValue(nextPath, context);
                }
            }
            return null;
        } else return getValue(definition, context);

    }

    /**
     The function returns a string value of a field with the given name.
     @param fieldName The name of the field for which we want to retrieve the string value.
     @return The method `getStringField` returns a `String` value or `null` if the `fieldName` is
     invalid or the field is not found.
     */
    public String getStringField(String fieldName) {
        return getStringField(fieldName, null);
    }

    public String getStringField(String fieldName, Context context) {
        final Object value = getNestedFieldValue(fieldName, context);
        if (value != null) {
            // Non-strings go through toString, so an Integer 5 gives "5".
            if (value instanceof String) return (String) value;
            else return value.toString();
        }
        return null;
    }

    /**
     The function clears all non-empty public String fields of an object.
     */
    public void clearAllDataFields() throws Exception {

        // Only public fields are cleared, inherited ones included, and public static String fields
        // are reset too. Null strings and other types are left untouched. A final String field
        // makes field.set throw IllegalAccessException to the caller.
        for (Field field : this.getClass().getFields()) {

            Object object = field.get(this);
            if (object != null) {

                if (object instanceof String) {
                    if (object.toString().isEmpty() == false) {
                        field.set(this, "");
                    }
                }
            }
        }
    }

    /**
     * The function checks if the given string is a valid number.
     * @param input The string that is being checked to see if it can be parsed into a double.
     * @return a boolean value. It returns true if the input string can be parsed into a numeric value,
     * and false otherwise.
     */
    public boolean isNumeric(String input) {
        try {
            // Accepts anything parseDouble does, such as " 2 ", "1e3" or "NaN". Null throws
            // NullPointerException, which is not caught.
            Double.parseDouble(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

/*
 * Keeps an ordered list of shortcut strings in memory, loaded from one comma-separated preference
 * value. The whole list is written back after every add or remove. Entries must not contain
 * commas, because the stored value is split on them when it is read again.
 */
package com.zenvitec.adhours.locker.shortcut;

import com.zenvitec.adhours.manager.BilliPreference;

import java.util.ArrayList;
import java.util.Iterator;

public class Shortcut {

    BilliPreference preference;
    ArrayList<String> shortcuts = new ArrayList<String>();

    public Shortcut(BilliPreference preference) {
        // Splitting an empty stored value yields one empty entry rather than an empty list.
        String[] arr = preference.getShortcuts().split(",");
        for (String item : arr) {
            shortcuts.add(item);
        }
        this.preference = preference;
    }

    public void add(String shortcut) {
        shortcuts.add(shortcut);
        preference.saveShortcuts(joinShortcuts());
    }

    public void remove(int index) {
        shortcuts.remove(index);
        preference.saveShortcuts(joinShortcuts());
    }

    /**
     * Removes only the first entry whose text ends with the given text, and saves only when an
     * entry was removed.
     */
    public void remove(String shortcut) {
        Iterator<String> iter = shortcuts.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            if (item.endsWith(shortcut)) {
                iter.remove();
                preference.saveShortcuts(joinShortcuts());
                break;
            }
        }
    }

    public void removeAll() {
        shortcuts.clear();
        preference.saveShortcuts(joinShortcuts());
    }

    private String joinShortcuts() {
        StringBuilder builder = new StringBuilder();
        for (String shortcut : shortcuts) {
            builder.append(shortcut);
            builder.append(",");
        }
        // Trims the trailing comma: entries a and b give "a,b", and an empty list gives an empty
        // string.
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    public int getIndex(String shortcut) {
        return shortcuts.indexOf(shortcut);
    }

    public String get(int index) {
        return shortcuts.get(index);
    }

    /**
     * Returns the list itself, so changes made through it are not saved to the preference until
     * the next add or remove.
     */
    public ArrayList<String> getAll() {
        return shortcuts;
    }

    public int size() {
        return shortcuts.size();
    }
}

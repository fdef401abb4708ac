/*
 * Describes a user-supplied recognition language by numeric id and an optional dictionary file
 * name, with no keywords and no language group.
 */
package com.mitavik.mobile.ocr4;

import android.support.annotation.Nullable;

public class UserRecognitionLanguage implements IRecognitionLanguage {
    private final String dictionaryName;
    private final int id;

    public UserRecognitionLanguage(int id, @Nullable String dictionaryName){
        this.id = id;
        this.dictionaryName = dictionaryName;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof UserRecognitionLanguage){
            UserRecognitionLanguage anotherUserObject = (UserRecognitionLanguage)obj;
            // Equal when ids match and the names are both null or equal; because of instanceof, a
            // subclass instance can also compare equal.
            if(anotherUserObject.id == this.id &&
                    ((this.dictionaryName == null && anotherUserObject.dictionaryName == null) ||
                    (this.dictionaryName != null && this.dictionaryName.equals(anotherUserObject.dictionaryName)))){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFileName() {
        return dictionaryName;
    }

    @Override
    public int getLanguageId() {
        return id;
    }

    @Override
    public boolean hasDictionary() {
        // hasDictionary is true exactly when a name was given, and getFileName returns that same
        // name or null.
        return dictionaryName != null;
    }

    @Override
    public boolean hasKeywords() {
        return false;
    }

    @Override
    public boolean isLanguagesGroup() {
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which keeps equal objects hash-equal; same-id languages with
        // different names collide but stay unequal.
        return this.id;
    }
}

/*
 * Result of one translate call: its type, source and target languages, the sources that were sent,
 * and the reply entries. Each entry is a map with the text under "t" and an optional detected
 * language under "l". Indexed sets are filled through setList and read with getByIndex. Named sets
 * are filled through setMap and read with getByName, so a set must be read with the accessor that
 * matches how it was filled.
 */
package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.List;

/**
 * igg translation data set
 */
public class IGGTranslationSet {
    private IGGSDKConstant.IGGTranslationType type;
    private String sourceLanguage;
    private String language;
    private List<IGGTranslationSource> sourceList;

    private HashMap<String, HashMap<String, String>> map;
    private List<HashMap<String, String>> list;

    public IGGTranslationSet(IGGSDKConstant.IGGTranslationType type, String sourceLanguage,
                             List<IGGTranslationSource> translationSourceList, String language) {
        this.type = type;
        this.sourceLanguage = sourceLanguage;
        this.sourceList = translationSourceList;
        this.language = language;
    }

    /**
     * index must be valid in both list and sourceList, because entry i is paired with source i.
     * Example: entry {"t":"Hola","l":""} in a set whose source language is "en" yields source
     * language "en".
     */
    public IGGTranslation getByIndex(int index) {
        HashMap<String, String> map = list.get(index);
        String text = map.get("t");
        String entrySourceLanguage = map.get("l");
        // A detected language replaces the set's source language for this entry only.
        if (entrySourceLanguage == null || entrySourceLanguage.equals("")) {
            entrySourceLanguage = sourceLanguage;
        }

        IGGTranslation translation = new IGGTranslation(text, language);

        translation.setSourceInfo(entrySourceLanguage, sourceList.get(index));

        return translation;
    }

    /**
     * name must be a key of map. Every source is cast to IGGTranslationNamedSource, so the set
     * must hold only named sources. The loop does not stop at a match, so with duplicate names the
     * last match wins; with no match the translation gets no source attached.
     */
    public IGGTranslation getByName(String name) {
        HashMap<String, String> map = this.map.get(name);
        String text = map.get("t");
        String entrySourceLanguage = map.get("l");
        if (entrySourceLanguage == null || entrySourceLanguage.equals("")) {
            entrySourceLanguage = sourceLanguage;
        }

        IGGTranslation translation = new IGGTranslation(text, language);

        for (int i = 0; i < sourceList.size(); i++) {
            IGGTranslationNamedSource source = (IGGTranslationNamedSource) sourceList.get(i);
            if (source.getName().equals(name)) {
                translation.setSourceInfo(entrySourceLanguage, source);
            }
        }

        return translation;
    }

    public void setMap(HashMap<String, HashMap<String, String>> map) {
        this.map = map;
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    /**
     * translation type
     *
     * @return normal or name translation
     */
    public IGGSDKConstant.IGGTranslationType getType() {
        return type;
    }
}

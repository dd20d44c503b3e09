package com.syvitia.sdk.translate;

/**
 * igg translation data
 */
public class IGGTranslation {
    private String text;
    private String language;

    private String sourceLanguage;
    private IGGTranslationSource source;

    /**
     * sourceLanguage and source stay null until setSourceInfo is called.
     */
    public IGGTranslation(String text, String language) {
        this.text = text;
        this.language = language;
    }

    /**
     * Must be called before getSourceText, which reads the source set here.
     */
    public void setSourceInfo(String sourceLanguage, IGGTranslationSource source) {
        this.sourceLanguage = sourceLanguage;
        this.source = source;
    }

    /**
     * translated text
     *
     * @return translated text
     */
    public String getText() {
        return text;
    }

    /**
     * target language by user setting
     *
     * @return target language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * The language of the source text, as set or as detected by the service
     *
     * @return source language
     */
    public String getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * get source language text
     *
     * @return source text
     */
    public String getSourceText() {
        return source.getText();
    }

}

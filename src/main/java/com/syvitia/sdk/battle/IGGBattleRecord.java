package com.syvitia.sdk.battle;

import java.io.File;

public class IGGBattleRecord {

    private File localFile;
    private String baseName;

    /**
     * 录像类构造器
     * @param recordFile 录像文件
     */
    public IGGBattleRecord(File recordFile) {

        baseName = recordFile.getName();
        this.localFile = recordFile;

    }

    /**
     * 上传时使用的文件名
     * @return 字符串
     */
    public String uniqueName() {

        // Upload name is the base name with "br_" in front, e.g. "a.gz" becomes "br_a.gz". The
        // uploader's 27-char cap keeps this within 30.
        return "br_" + this.baseName;

    }

    /**
     * 获取基本名字
     * @return 字符串
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * 获取本地文件
     * @return 文件
     */
    public File getLocalFile() {
        return localFile;
    }

}

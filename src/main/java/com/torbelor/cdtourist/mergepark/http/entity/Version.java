/*
 * Gson-bound holder for a version check result that nests one Product and a list of App entries
 * beside its own version, validity, mandatory-update and file fields; it has only getters and
 * setters.
 */
package com.torbelor.cdtourist.mergepark.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Version implements Serializable {

    /**
     * Product and Apps carry no annotation, so Gson's default field naming binds them to the keys
     * Product and Apps.
     */
    private Product Product;
    private List<App> Apps;
    /**
     * Each annotation repeats its field name, so the JSON key stays fixed even if the field is
     * renamed.
     */
    @SerializedName("Version")
    public String Version;
    @SerializedName("Remark")
    public String Remark;
    @SerializedName("IsValid")
    public boolean IsValid;
    @SerializedName("IsMustUpdate")
    public boolean IsMustUpdate;
    @SerializedName("FilePath")
    public String FilePath;
    /**
     * FileSize is kept as text, not a number; callers must parse it before any arithmetic.
     */
    @SerializedName("FileSize")
    public String FileSize;

    public Product getProduct() {
        return Product;
    }

    public void setProduct(Product Product) {
        this.Product = Product;
    }

    public List<App> getApps() {
        return Apps;
    }

    public void setApps(List<App> Apps) {
        this.Apps = Apps;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * isValid and isMustUpdate read primitive fields, which stay false when the key is absent from
     * the JSON.
     */
    public boolean isValid() {
        return IsValid;
    }

    public void setValid(boolean valid) {
        IsValid = valid;
    }

    public boolean isMustUpdate() {
        return IsMustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        IsMustUpdate = mustUpdate;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }
}

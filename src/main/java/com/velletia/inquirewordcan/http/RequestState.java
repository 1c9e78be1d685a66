/*
 * Carries one request's settings and the parsed fields of its reply as plain mutable fields.
 * Getters for body, message, header, content type, cookie, label, data and local path give "" in
 * place of null, while file path, file name, source URL, payload, extra and tag hand back whatever
 * was stored. The second block of methods gives other names to the same fields, so a value written
 * under one name is read under another. Before changing what a field holds, check every alias that
 * reads it.
 */
package com.velletia.inquirewordcan.http;

public class RequestState {
    /**
     * Starts at 0; setSize also writes here, so the reply's size and the attempt count share one
     * value.
     */
    private int attempts;

    /**
     * errorCode, timeout and pageCount are package-private, so classes in this package can set
     * them without going through the setters.
     */
    int errorCode;

    int timeout;
    int pageCount;

    private String body;
    private String message;
    private int status;
    private String header;
    private String contentType;
    private String cookie;
    private int pageSize;
    private Object payload;
    private Object extra;

    private String label;

    private String tag;
    private boolean loading;
    private boolean cancelled;

    private String filePath;
    private String fileName;
    private String sourceUrl;
    private Object data;
    private String localPath;
    /**
     * Also read through getTotal, getTotalCount and getResultCode; only setMaxRetry writes it.
     */
    private int maxRetry;
    private int successStatus;

    public RequestState() {
        // pageSize, status and successStatus start at -1 as a not-yet-set mark, and tag starts as
        // "" rather than null.
        this.attempts = 0;
        this.pageSize = -1;
        this.status = -1;
        this.successStatus = -1;

        this.tag = "";
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // A 200 status reports the stored success status instead.
    public int getStatus() {
        // For example, setStatus(200) with no setSuccessStatus call makes this return -1, while
        // setStatus(404) returns 404. So 200 comes back only when successStatus itself is 200.
        if (this.status == 200) {
            return this.successStatus;
        } else {
            return this.status;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHeader() {
        return header == null ? "" : header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getContentType() {
        return contentType == null ? "" : contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCookie() {
        // Unlike the other string getters, this writes "" back into the field, so later reads
        // through getAreaList or getProvinces also see "".
        if (cookie == null) {
            cookie = "";
        }
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getLabel() {
        return this.label == null ? "" : this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        // No null guard: returns whatever setTag stored, so getBaseUrl can return null after
        // setTag(null).
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getSuccessStatus() {
        return successStatus;
    }

    public void setSuccessStatus(int successStatus) {
        this.successStatus = successStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Object getData() {
        // Returns the String "" typed as Object when nothing is stored, so a caller that casts the
        // result to another type fails on an empty state.
        return this.data == null ? "" : this.data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getLocalPath() {
        return this.localPath == null ? "" : this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    // Further names the parser and the callers use for the fields above.

    /** The reply's "url" (a base address); callers read it as getSourceUrl, getLabel or getUrl. */
    public void setUrl(String url) {
        // Writes two fields at once, so a later setLabel or setSourceUrl alone makes getLabel and
        // getUrl disagree.
        this.sourceUrl = url;
        this.label = url;
    }

    public String getUrl() {
        return getSourceUrl();
    }

    /** The reply's "province" list (JSON text), kept in the cookie field. */
    public void setProvince(String province) {
        // Goes through setCookie, so a null province is read back as "" by all three cookie
        // getters.
        setCookie(province);
    }

    public String getAreaList() {
        return getCookie();
    }

    public String getProvinces() {
        return getCookie();
    }

    /** The reply's "size", kept as the attempts count. */
    public void setSize(int size) {
        setAttempts(size);
    }

    /** The reply's "total". */
    public int getTotal() {
        // Reads maxRetry, the same field as getTotalCount and getResultCode, so all three return
        // the same number.
        return getMaxRetry();
    }

    public int getTotalCount() {
        return getMaxRetry();
    }

    public int getResultCode() {
        return getMaxRetry();
    }

    /** The reply's "base_url". */
    public String getBaseUrl() {
        return getTag();
    }

    /** The reply's "code_list". */
    public String getCategories() {
        return getHeader();
    }

    /** The reply's "status_list". */
    public String getStatuses() {
        return getMessage();
    }

    /** The reply's "time_list". */
    public String getTimeList() {
        return getContentType();
    }

    /** The reply's "message". */
    public String getErrorMessage() {
        // getFileName has no null guard, so this and getResponseBody return null when nothing was
        // stored.
        return getFileName();
    }

    /** The whole raw body. */
    public String getResponseBody() {
        return getFilePath();
    }

    /** The reply's "is_part". */
    public boolean isSuccess() {
        // Reads the cancelled flag, so only setCancelled(true) makes this return true.
        return isCancelled();
    }
}

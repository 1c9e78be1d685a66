/*
 * Checked exception that carries an integer code alongside the message and cause; every
 * constructor except the (msg, code) one sets the code to -1.
 */
package com.velletia.inquirewordcan.http;

public class ApiException extends Exception {
  static final long serialVersionUID = 7818375828146090155L;
  
  private int code;
  
  public ApiException() {
	  code = -1;
  }
  
  public ApiException(String msg) {
    super(msg);
    code = -1;
  }

  public ApiException(String msg, int code) {
    super(msg);
    setCode(code);
  }

  public ApiException(String msg, Throwable tr) {
    super(msg, tr);
    code = -1;
  }

  public ApiException(Throwable tr) {
    super(tr);
    code = -1;
  }

  public int getCode() {
    return code;
  }
  
  public void setCode(int code) {
    this.code = code;
  }
}

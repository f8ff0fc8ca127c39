/*
 * Holds an ok flag and a message; the string constructor and setError mark failure, and setOk()
 * with no argument keeps the previous message.
 */
package com.galrenix.readymix.Models;

public class Err {

    private String  m_msg       = "";
    private boolean m_ok        = true;

    public Err() { m_msg=""; m_ok=true;}
    public Err(String errmsg) { m_msg=errmsg; m_ok=false; }

    public String   getMessage() { return m_msg; }
    public boolean  isOk() { return m_ok; }
    public void     setError(String errmsg) { m_msg=errmsg; m_ok=false; }
    public void     setOk() { m_ok=true; }
    public void     setOk(String msg) { m_ok=true; m_msg=msg;  }

}

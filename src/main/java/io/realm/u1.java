/*
 * Declares accessors for a model with Date, String and boolean values, a RealmList of
 * EventLogItem, and single references to an EventLogReference and an EventLogDetail. Some getters
 * appear without a setter of the same type, and the reverse.
 */
package io.realm;

import java.util.Date;

public interface u1 {
    public Date M0();
    public void o(Date value);
    public boolean d();
    public void b(boolean value);
    public com.welravia.mainapp.eventlog.model.EventLogReference x();
    public String j();
    public void X0(String value);
    /**
     * W0() returns the list, while W0(String) is an unrelated overload that takes a String; R0
     * likewise has a no-argument String getter and a String-taking overload.
     */
    public RealmList<com.welravia.mainapp.eventlog.model.EventLogItem> W0();
    public void e(RealmList<com.welravia.mainapp.eventlog.model.EventLogItem> value);
    public String h();
    public void x0(String value);
    public String o4();
    public void f(String value);
    public void a(com.welravia.mainapp.eventlog.model.EventLogReference value);
    public void O0(String value);
    public String R0();
    public void R0(String value);
    public String h1();
    public void W0(String value);
    public String a();
    public void k(String value);
    public Date N4();
    public void l(Date value);
    public boolean j3();
    public void z(boolean value);
    public Date y0();
    public String c();
    /**
     * a is overloaded for String, boolean, EventLogReference and EventLogDetail, so the argument's
     * static type decides which one a call reaches.
     */
    public void a(com.welravia.mainapp.eventlog.model.EventLogDetail value);
    public void t(Date value);
    public String c2();
    public void e(String value);
    public void a(String value);
    public com.welravia.mainapp.eventlog.model.EventLogDetail F();
    public Date f4();
    public String z2();
    public String q3();
    public Date E1();
    public String Q4();
    public void a(boolean value);
    public void g(Date value);
    public void b(String value);
    public void o1(String value);
    public String m();
    public void V0(String value);
    public void q(Date value);
    public boolean b();
}

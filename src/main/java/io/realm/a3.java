/*
 * Declares accessors over one set of values: no-argument methods return strings, integers, dates,
 * flags, a float, a BLProvider, an OfferCategoryEntity or a RealmList of OfferItem, and
 * one-argument void methods take values of those same types. The interface holds no state and
 * requires no call order; implementers supply the storage.
 */
package io.realm;

import com.welravia.mainapp.servicesandoffers.model.BLProvider;

import java.util.Date;

public interface a3 {
    Integer A3();

    void B(String str);

    String C0();

    Integer C2();

    void D(boolean z);

    String D0();

    Integer D2();

    String E0();

    void F(Integer num);

    Date H();

    void I(String str);

    void I0(String str);

    void K1(String str);

    String L0();

    void N(Integer num);

    String Q();

    void R(String str);

    void S(String str);

    /**
     * V() returns the item list while V(String) takes a string, so the shared name is told apart
     * only by the argument.
     */
    RealmList<com.welravia.mainapp.servicesandoffers.model.OfferItem> V();

    void V(String str);

    Date X();

    void Z0(String str);

    String a();

    /**
     * These overloads of a differ only by parameter type, so a call such as a(null) is ambiguous
     * and does not compile.
     */
    void a(BLProvider bLProvider);

    void a(com.welravia.mainapp.servicesandoffers.model.OfferCategoryEntity offerCategoryEntity);

    void a(String str);

    void a(Date date);

    void a(boolean z);

    String a2();

    void b(RealmList<com.welravia.mainapp.servicesandoffers.model.OfferItem> list);

    void b(Float f);

    void b(String str);

    void b(boolean z);

    boolean b();

    String c();

    void c(Date date);

    void d(boolean z);

    boolean d();

    void e(Date date);

    Date f();

    void f(String str);

    void g(String str);

    void h(Integer num);

    Integer h3();

    boolean k();

    String l();

    void l(Integer num);

    String l1();

    String l2();

    String m();

    void n(String str);

    com.welravia.mainapp.servicesandoffers.model.OfferCategoryEntity q2();

    String r2();

    String s0();

    void s0(String str);

    String t();

    BLProvider u();

    void u(Integer num);

    Float v3();

    Integer w0();

    void y0(String str);

    boolean y4();
}

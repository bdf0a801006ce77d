/*
 * Declares getters and one-argument setters over strings, integers, dates, flags and an
 * OccupantProfile, with no state or required call order of its own.
 */
package io.realm;

import java.util.Date;

public interface a4 {
    void G(Integer num);

    void J1(String str);

    Integer Q3();

    void V(boolean z);

    String Y2();

    String a();

    /**
     * The overloads of a are told apart by argument type, so passing a bare null is ambiguous.
     */
    void a(com.welravia.mainapp.servicesandoffers.model.OccupantProfile occupantProfile);

    void a(String str);

    void a(Date date);

    void a(boolean z);

    boolean a4();

    void b(String str);

    void b(boolean z);

    boolean b();

    String c();

    void c(Integer num);

    void d(String str);

    boolean d();

    Date f();

    String g();

    void h(String str);

    void h1(String str);

    com.welravia.mainapp.servicesandoffers.model.OccupantProfile l4();

    String n();

    String u4();

    Integer x();
}

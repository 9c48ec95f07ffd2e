/*
 * Holds the metadata of one database column, saved with default Java serialization. Each time the
 * SQL type name is set, it also derives a parameter type of "number" or "text" from it. The
 * parameter type can also be set directly, but a later setSqltype recomputes and overwrites it.
 */
package com.garvavex.midlogic.studio.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AttributeColumn implements Serializable {

    private String  name;
    private String  sqltype;
    /**
     * Stays "text" until a SQL type is set or the parameter type is assigned directly.
     */
    private String  ptype         = "text"; // paramType
    private int     ordinalPosition;
    private boolean nullable;
    private boolean primaryKey;

    public AttributeColumn() {
    }

    public AttributeColumn(final String name) {
        this.name = name;
    }

    /**
     * Returns the column name, which is null for an instance made with the no-argument
     * constructor.
     */
    public String toString() {
        return name;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setSqltype(String sqltype) {
        this.sqltype = sqltype;
        updateParamType();
    }

    public String getSqltype() {
        return this.sqltype;
    }

    public void setParamType(String ptype) {
        this.ptype = ptype;
    }

    public String getParamType() {
        return this.ptype;
    }

    public void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    /**
     * Only the numeric list decides the result: a name in it gives "number", and anything else,
     * including the text names, gives "text". Matching ignores case but needs the whole name, so
     * "integer" gives "number" while "INTEGER(10)" or "DATE" give "text". A null type gives
     * "text", because equalsIgnoreCase(null) is false.
     */
    private void updateParamType() {
        if ("VARCHAR".equalsIgnoreCase(sqltype) || "CHAR".equalsIgnoreCase(sqltype)
                || "TEXT".equalsIgnoreCase(sqltype) || "CHARACTER".equalsIgnoreCase(sqltype)
                || "CHARACTER VARYING".equalsIgnoreCase(sqltype)
                || "CHAR VARYING".equalsIgnoreCase(sqltype)) {
            ptype = "text";
        }
        if ("SMALLINT".equalsIgnoreCase(sqltype) || "INTEGER".equalsIgnoreCase(sqltype)
                || "INT".equalsIgnoreCase(sqltype) || "LONG".equalsIgnoreCase(sqltype)
                || "NUMERIC".equalsIgnoreCase(sqltype) || "DECIMAL".equalsIgnoreCase(sqltype)
                || "DEC".equalsIgnoreCase(sqltype) || "FLOAT".equalsIgnoreCase(sqltype)
                || "REAL".equalsIgnoreCase(sqltype) || "DOUBLE PRECISION".equalsIgnoreCase(sqltype)
                || "DOUBLE".equalsIgnoreCase(sqltype) || "BIT".equalsIgnoreCase(sqltype)) {
            ptype = "number";

        } else {
            ptype = "text";
        }

    }

}

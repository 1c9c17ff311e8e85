/*
 * Report request body: an element kind and id, plus a type string.
 */
package com.elvavex.guilds.Logics.Models;

public class ReportModel {
    public String elementType;
    public int id;
    public String type;
}

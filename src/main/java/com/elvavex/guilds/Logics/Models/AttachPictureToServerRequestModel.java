/*
 * Request body that links an already uploaded picture path to the object with this id and type.
 */
package com.elvavex.guilds.Logics.Models;

public class AttachPictureToServerRequestModel {
    public int id;
    public String ObjectType;
    public String UploadedPicturePath;
}

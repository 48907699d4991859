/*
 * A reply whose data field is a list of comments. getData returns that list itself, or null when
 * the field is missing.
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.Comment;

import java.util.ArrayList;

public class CommentResponse extends BaseResponseModelByApp {

    private ArrayList<Comment> data;

    public ArrayList<Comment> getData() {
        return data;
    }
}

package com.drarolin.models;

/** The item type of a list that AllComplaints declares and does not fill. */
public class ListDataModel
{
}

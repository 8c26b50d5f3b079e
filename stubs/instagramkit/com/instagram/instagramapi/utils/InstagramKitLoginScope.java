// Stand-in for the login scopes of an Instagram API kit (com.instagram.instagramapi), which no registry here serves: the scope names of Instagram's API.
package com.instagram.instagramapi.utils;

public class InstagramKitLoginScope {
    public static final String BASIC = "basic";
    public static final String COMMENTS = "comments";
    public static final String LIKES = "likes";
    public static final String RELATIONSHIP = "relationships";
    public static final String PUBLIC_ACCESS = "public_content";
    public static final String FOLLOWER_LIST = "follower_list";
}

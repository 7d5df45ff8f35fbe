package com.fenrimex.team.lexbst.widge.expandabletextview;

/**
 * The kinds of link in an {@link ExpandableTextView}: a web address, or a self link written
 * "[text](target)".
 */
public enum LinkType {
    LINK_TYPE, SELF
}

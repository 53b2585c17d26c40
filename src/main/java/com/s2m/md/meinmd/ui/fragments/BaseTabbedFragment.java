/*
 * Abstract subtype of BaseFragment that adds no members of its own.
 */
package com.s2m.md.meinmd.ui.fragments;

public abstract class BaseTabbedFragment extends BaseFragment{

}

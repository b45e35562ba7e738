/*
 * Creates the fragments, each given the shared display strategy and this factory, and hands them
 * out by class.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

class CFFactoryImpl implements CFFactory
{
    private final CFDisplayStrategy displayStrategy;
    private final ListCF listFragment;
    private final EditCF editFragment;
    private final InfoCF infoFragment;
    private final SearchDirectoryCF searchFragment;
    private final DirectoryResultItemCF resultFragment;

    public CFFactoryImpl(CFDisplayStrategy ds)
    {
        this.displayStrategy = ds;
        this.listFragment = new ListCF(ds, this);
        this.editFragment = new EditCF(ds, this);
        this.infoFragment = new InfoCF(ds, this);
        this.searchFragment = new SearchDirectoryCF(ds, this);
        this.resultFragment = new DirectoryResultItemCF(ds, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends CF> T getFragment(Class<T> localClass)
    {
        // ListCF, InfoCF and DirectoryResultItemCF get the same instance on every call, while
        // EditCF and SearchDirectoryCF get a new one each time. Classes are compared exactly, so
        // any other class, subclasses included, gets null.
        return  (T) (
                localClass == ListCF.class ? listFragment
                : localClass == EditCF.class ? new EditCF(displayStrategy, this)
                : localClass == InfoCF.class ? infoFragment
                : localClass == SearchDirectoryCF.class ? new SearchDirectoryCF(displayStrategy, this)
                : localClass == DirectoryResultItemCF.class ? resultFragment
                : null);
    }
}

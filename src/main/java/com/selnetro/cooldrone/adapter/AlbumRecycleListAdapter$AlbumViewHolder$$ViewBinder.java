/*
 * Binds the three views of an album group row into its view holder: the group checkbox image, the
 * date text and the file grid. bind finds each required view by id in source, casts it into the
 * matching holder field and returns an unbinder tied to the holder. unbind nulls the three fields
 * and then drops the holder, so calling it a second time throws instead of touching the holder
 * again.
 */
package com.selnetro.cooldrone.adapter;


import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

// Generated code from Butter Knife. Do not modify!
public class AlbumRecycleListAdapter$AlbumViewHolder$$ViewBinder<T extends AlbumRecycleListAdapter.AlbumViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.ivGroupCheck = finder.castView(finder.findRequiredView(source, R.id.iv_group_check, "field 'ivGroupCheck'"), R.id.iv_group_check, "field 'ivGroupCheck'");
    target.tvGroupTime = finder.castView(finder.findRequiredView(source, R.id.tv_group_time, "field 'tvGroupTime'"), R.id.tv_group_time, "field 'tvGroupTime'");
    target.albumGrid = finder.castView(finder.findRequiredView(source, R.id.gv_album_grid, "field 'albumGrid'"), R.id.gv_album_grid, "field 'albumGrid'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AlbumRecycleListAdapter.AlbumViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This hook is for subclasses that bind more fields; the final unbind() calls it after the
     * null guard.
     */
    protected void unbind(T target) {
      target.ivGroupCheck = null;
      target.tvGroupTime = null;
      target.albumGrid = null;
    }
  }
}

package com.zenlavex.homemate.user.family.add;

import com.zenlavex.homemate.cache.ChannelIdProvider;
import com.zenlavex.homemate.util.FileUriUtil;

/**
 * Repeats the icon upload once with the same family and file after the delay.
 */
class FamilyAddPresenter$2$1 implements Runnable {
  final FamilyAddPresenter$2 this$0;

  FamilyAddPresenter$2$1(FamilyAddPresenter$2 callback) {
    this.this$0 = callback;
  }

  @Override
  public void run() {
    this.this$0.modifyIcon(this.this$0.family.getFamilyId(), ChannelIdProvider.getChannelId(this.this$0.presenter
        .context), this.this$0.file, FileUriUtil.getUri(this.this$0.file));
  }

}

package com.netease.newapp.common.data;

import com.netease.newapp.common.data.source.local.LocalAPI;
import com.netease.newapp.common.data.source.remote.RemoteAPI;

import dagger.Module;
import dagger.Provides;

@Module
public class RepositoryModule {
	@Provides API provideRemoteApi(RemoteAPI remote) {
		return remote;
	}
	@Provides API provideLocalApi(LocalAPI local) {
		return local;
	}
}

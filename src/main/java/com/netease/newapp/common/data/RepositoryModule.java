/*
 * Binds the concrete RemoteAPI and LocalAPI objects to API under the names "remote" and "local",
 * returning each argument unchanged.
 */
package com.netease.newapp.common.data;

import com.netease.newapp.common.data.source.local.LocalAPI;
import com.netease.newapp.common.data.source.remote.RemoteAPI;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class RepositoryModule {
	@Provides @Named("remote") API provideRemoteApi(RemoteAPI remote) {
		return remote;
	}
	@Provides @Named("local") API provideLocalApi(LocalAPI local) {
		return local;
	}
}

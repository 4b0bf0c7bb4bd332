/*
 * Builds cached paging flows for ViewModels. pager wraps a load lambda in a new PagingSource on
 * each refresh and caches the flow in viewModelScope. simplePager turns a page-number fetch,
 * starting at 0, into pages with neighbouring keys.
 */
package com.velmelix.article.common.paging

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn

fun <T : Any> ViewModel.simplePager(
    config: AppPagingConfig = AppPagingConfig(),
    callAction: suspend (Int) -> List<T>
) = pager<Int, T>(
    config = config,
    initialKey = 0
) { params: PagingSource.LoadParams<Int> ->
    val pager = params.key ?: 0

    try {
        val data = callAction(pager)
        // Page 2 gives prevKey 1, while pages 0 and 1 give none. An empty list leaves nextKey
        // null, which ends forward loading.
        PagingSource.LoadResult.Page(
            data = data,
            prevKey = if (pager - 1 <= 0) null else pager - 1,
            nextKey = if (data.isEmpty()) null else pager + 1
        )
    } catch (e: Exception) {
        println("出现错误${e.printStackTrace()}")

        // Returning Error instead of throwing lets the Paging library show the failure as an error
        // load state.
        PagingSource.LoadResult.Error(e)
    }
}

fun <K : Any, V : Any> ViewModel.pager(
    config: AppPagingConfig = AppPagingConfig(),
    initialKey: K? = null,
    loadData: suspend (PagingSource.LoadParams<K>) -> PagingSource.LoadResult<K, V>
) = Pager(
    config = PagingConfig(
        pageSize = config.pageSize,
        initialLoadSize = config.initialLoadSize,
        prefetchDistance = config.prefetchDistance,
        maxSize = config.maxSize,
        enablePlaceholders = config.enablePlaceholders
    ),
    initialKey = initialKey,
    pagingSourceFactory = {
        object : PagingSource<K, V>() {
            /**
             * Every refresh restarts from initialKey, not from near the current scroll position.
             */
            override fun getRefreshKey(state: PagingState<K, V>): K? = initialKey

            override suspend fun load(params: LoadParams<K>): LoadResult<K, V> = loadData(params)
        }
    }
).flow.cachedIn(viewModelScope)

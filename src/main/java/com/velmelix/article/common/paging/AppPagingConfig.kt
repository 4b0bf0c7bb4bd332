/*
 * Turns a Flow of PagingData into Compose state. PagedItems is a PagingDataPresenter that copies
 * its loaded items into a state list on each change, and collectAsPagedItems feeds the flow into
 * it while it stays in composition. AppPagingConfig holds the sizes pagers are built with.
 */
package com.velmelix.article.common.paging

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

data class AppPagingConfig(
    val pageSize: Int = 20,
    val initialLoadSize: Int = 20,
    val prefetchDistance: Int = 5,
    val maxSize: Int = Int.MAX_VALUE,
    val enablePlaceholders: Boolean = false,
)

/**
 * The loaded items of a pager's flow as state. Reading item i (get) lets Paging load the next page
 * when i comes near the end.
 */
class PagedItems<T : Any> : PagingDataPresenter<T>() {
    val items = mutableStateOf(emptyList<T>())

    override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
        // Every event, whether an insert, a drop or a refresh, replaces the whole list with the
        // current snapshot; snapshot().items holds loaded items only, never placeholders.
        items.value = snapshot().items
    }
}

@Composable
fun <T : Any> Flow<PagingData<T>>.collectAsPagedItems(): PagedItems<T> {
    val paged = remember(this) { PagedItems<T>() }
    // collectLatest drops the old generation when the flow emits a new PagingData, as on a
    // refresh.
    LaunchedEffect(paged) { collectLatest { paged.collectFrom(it) } }
    return paged
}

/*
 * Wraps a call to ForumRepository.applyTransaction so it can run as a Realm transaction.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent

import io.realm.Realm

/**
 * Holds the repository, the event and five ids until Realm runs execute.
 */
class ForumRepositoryTransaction (private val repository: ForumRepository,
                                  private val event: SingleLiveEvent<ForumRepository.ForumResponse>,
                                  private val id1 : Long,
                                  private val id2 : Long,
                                  private val id3 : Long,
                                  private val id4 : Long,
                                  private val id5 : Long) : Realm.Transaction {
    /**
     * Forwards all five ids in order, with the event and the transaction's realm. Unlike the other
     * transactions here, realm is non-null.
     */
    override fun execute(realm: Realm) {
        repository.applyTransaction(event, id1, id2, id3, id4, id5, realm)
    }


}

/*
 * Queues up to five incoming battle invites and shows them one at a time. A loop in the view
 * model's scope takes the next message only while the battle event is not "event_battle_invited",
 * checking again every 500 ms. If a battle is already playing, the invite is rejected through the
 * view model; otherwise it is shown as a friend invite after 300 ms. sendBattleMessage adds
 * messages, and removeBattleMessage drops pending ones by pkId.
 */
package com.obvolio.radar.tv.battle

import com.obvolio.radar.tv.battle.model.UserInfo2
import com.obvolio.radar.tv.bean.battle.BattleStartMsg
import com.obvolio.radar.tv.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BattleInviteMessageDispatcher(val viewModel: BattleViewModel) {

  /**
   * Capacity 5, so send suspends while five messages are already waiting.
   */
  private val messageChannel: Channel<BattleStartMsg> = Channel(5)

  init {
    viewModel.viewModelScope.launch {
      while (isActive) {
        // While an invite is on screen, nothing is received, so a second invite is not shown over
        // the first.
        if (viewModel.getBattleEventLiveData().value != "event_battle_invited") {
          // Suspends until a message is queued, so the 500 ms pause only runs after one has been
          // handled.
          val message = messageChannel.receive()
          if (viewModel.getBattleEventLiveData().value == "event_battle_playing") {
           // close notify
            LogUtil.d(TAG, "battleInviteService rejectBattle")
            viewModel.rejectPkWithNotify(
                message.pkId, message.pkUserInfo.uid, false, false)
          } else {
           // send notify of the top
            delay(300)
            friendInvite(message)
          }
          LogUtil.d(TAG, "battleInviteService handle message")
        }
        delay(500)
        LogUtil.d(TAG, "battleInviteService wait...")
      }
    }
  }

  suspend fun  enqueueMessage(message: BattleStartMsg) {
    withContext(Dispatchers.Default){
      messageChannel.send(message)
    }
  }

  fun sendBattleMessage(message: BattleStartMsg) {
    viewModel.viewModelScope.launch {
      enqueueMessage(message)
      LogUtil.d(TAG, "battleInviteService sendMessage")
    }
  }

  fun removeBattleMessage(pkId: String) {
    viewModel.viewModelScope.launch {
      filter(pkId)
      LogUtil.d(TAG, "battleInviteService removeBattleMessage")
    }
  }

  suspend fun filter(pkId: String) {
     withContext(Dispatchers.Default){
       // Re-queue every message whose pkId differs from the removed one
       val kept = mutableListOf<BattleStartMsg>()
       while (true) {
         // tryReceive fails on an empty channel instead of suspending, which ends the drain.
         val message = messageChannel.tryReceive().getOrNull() ?: break
         if (message.pkId != pkId) {
           kept.add(message)
         }
       }
       // Kept messages are sent back in the order they were taken out.
       for (message in kept) {
         messageChannel.send(message)
       }
     }
  }

  suspend fun friendInvite(message: BattleStartMsg) {
     // receiveFriendInvite is called on the main thread.
     withContext(Dispatchers.Main){
       val userInfo = UserInfo2(
           message.pkUserInfo.uid,
           message.pkUserInfo.name,
           message.pkUserInfo.userimg
       )
       viewModel.receiveFriendInvite(userInfo, message.pkId, message.pendingTime)
     }
  }

  companion object {
    private const val TAG = "BattleInviteMessageDispatcher"
  }
}

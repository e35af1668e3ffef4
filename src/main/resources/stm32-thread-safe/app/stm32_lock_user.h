/**
 * stm32_lock_user.h: the application's own lock, used with STM32_THREAD_SAFE_STRATEGY=1.
 * Replace the bodies with the RTOS mutex (or other lock) of the application.
 */
#ifndef STM32_LOCK_USER_H
#define STM32_LOCK_USER_H

#include <stdint.h>

typedef struct
{
  uint32_t handle;
} LockingData_t;

#define LOCKING_DATA_INIT { 0U }

static inline void stm32_lock_init(LockingData_t *lock)
{
  lock->handle = 0U; /* create the lock here */
}

static inline void stm32_lock_acquire(LockingData_t *lock)
{
  (void)lock; /* take the lock here */
}

static inline void stm32_lock_release(LockingData_t *lock)
{
  (void)lock; /* give the lock back here */
}

#endif /* STM32_LOCK_USER_H */

/**
 * stm32_lock.h: the lock that guards the C library's shared state (heap, files, atexit...).
 * STM32_THREAD_SAFE_STRATEGY chooses it: 1 = the application's lock (stm32_lock_user.h),
 * 2 = interrupts masked while a lock is held (the default).
 */
#ifndef STM32_LOCK_H
#define STM32_LOCK_H

#include <stdint.h>
#include "cmsis_compiler.h"

#ifndef STM32_THREAD_SAFE_STRATEGY
#define STM32_THREAD_SAFE_STRATEGY 2
#endif

#if STM32_THREAD_SAFE_STRATEGY == 1
#include "stm32_lock_user.h"
#elif STM32_THREAD_SAFE_STRATEGY == 2
typedef struct
{
  uint32_t primask;
  uint32_t nesting;
} LockingData_t;

#define LOCKING_DATA_INIT { 0U, 0U }

static inline void stm32_lock_init(LockingData_t *lock)
{
  lock->primask = 0U;
  lock->nesting = 0U;
}

static inline void stm32_lock_acquire(LockingData_t *lock)
{
  uint32_t primask = __get_PRIMASK();
  __disable_irq();
  if (lock->nesting++ == 0U)
  {
    lock->primask = primask;
  }
}

static inline void stm32_lock_release(LockingData_t *lock)
{
  if (--lock->nesting == 0U)
  {
    __set_PRIMASK(lock->primask);
  }
}
#else
#error "STM32_THREAD_SAFE_STRATEGY must be 1 or 2"
#endif

#endif /* STM32_LOCK_H */
